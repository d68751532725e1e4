package com.ibm.pdq.tools.internal.jdt;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * What the generator knows of the interface it implements: its name, its methods, the imports the
 * implementation needs, and the settings of the static SQL packages.
 */
public class ClassInfo {
	private Properties generationProperties_;
	private String typeName_;
	private String packageName_;
	private List<MethodInfo> listOfMethods_ = new ArrayList<MethodInfo>();
	private TreeSet<String> importDeclarations_ = new TreeSet<String>();
	private boolean generateForQOC_ = false;
	private boolean generateStaticArtifacts_ = false;
	private String collectionName_;
	private String rootPkgName_;
	private long timeStamp_;

	public Properties getGenerationProperties() { return generationProperties_; }
	public void setGenerationProperties(Properties properties) { generationProperties_ = properties; }
	/** @return the simple name of the interface */
	public String getTypeName() { return typeName_; }
	public void setTypeName(String typeName) { typeName_ = typeName; }
	public String getPackageName() { return packageName_; }
	public void setPackageName(String packageName) { packageName_ = packageName; }
	public List<MethodInfo> getListOfMethods() { return listOfMethods_; }
	public TreeSet<String> getImportDeclarations() { return importDeclarations_; }
	public void addImportDeclaration(String qualifiedName) { importDeclarations_.add(qualifiedName); }
	/** @return whether the implementation is generated for a query over collections (not set by any argument) */
	public boolean isGenerateForQOC() { return generateForQOC_; }
	public boolean isGenerateStaticArtifacts() { return generateStaticArtifacts_; }
	public void setGenerateStaticArtifacts(boolean generateStaticArtifacts) { generateStaticArtifacts_ = generateStaticArtifacts; }
	public String getCollectionName() { return collectionName_; }
	public void setCollectionName(String collectionName) { collectionName_ = collectionName; }
	public String getRootPkgName() { return rootPkgName_; }
	public void setRootPkgName(String rootPkgName) { rootPkgName_ = rootPkgName; }
	public long getTimeStamp() { return timeStamp_; }
	public void setTimeStamp(long timeStamp) { timeStamp_ = timeStamp; }
}
