package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.statement.JavaType;

import java.util.List;

/**
 * What the generator knows of a Java type used by a data method: a parameter, a return type or a bean property.
 */
public class TypeInfo {
	private JavaType javaType_;
	private TypeInfo baseType_;
	private String name_;
	private String typeName_;
	private String typeString_;
	private String packageName_;
	private String qualifiedName_;
	private boolean varargs_;
	private boolean simpleType_;
	private boolean beanType_;
	private boolean primitiveOrWrapper_;
	private boolean parameterizedType_;
	private boolean arrayType_;
	private List<TypeInfo> parameterizedTypes_;

	public JavaType getJavaType() { return javaType_; }
	public void setJavaType(JavaType javaType) { javaType_ = javaType; }
	/** @return the element type of a collection or array, else this type */
	public TypeInfo getBaseType() { return baseType_; }
	public void setBaseType(TypeInfo baseType) { baseType_ = baseType; }
	/** @return the name of the parameter or property */
	public String getName() { return name_; }
	public void setName(String name) { name_ = name; }
	/** @return the simple name of the type, such as List or Emp[] */
	public String getTypeName() { return typeName_; }
	public void setTypeName(String typeName) { typeName_ = typeName; }
	public void setTypeString(String typeString) { typeString_ = typeString; }
	public void setPackageName(String packageName) { packageName_ = packageName; }
	public String getQualifiedName() { return qualifiedName_; }
	public void setQualifiedName(String qualifiedName) { qualifiedName_ = qualifiedName; }
	public String getFullyQualifiedName() { return qualifiedName_; }

	/** @return the qualified name, without java.lang. for the types of that package */
	public String getQualifiedNameWithoutJavaLang() {
		if (qualifiedName_ != null && qualifiedName_.startsWith("java.lang.") && qualifiedName_.indexOf('.', 10) < 0)
			return qualifiedName_.substring(10);
		return qualifiedName_;
	}

	public boolean isVarargs() { return varargs_; }
	public void setVarargs(boolean varargs) { varargs_ = varargs; }
	public void setSimpleType(boolean simpleType) { simpleType_ = simpleType; }
	public boolean isBeanType() { return beanType_; }
	public void setBeanType(boolean beanType) { beanType_ = beanType; }
	public void setPrimitiveOrWrapper(boolean primitiveOrWrapper) { primitiveOrWrapper_ = primitiveOrWrapper; }
	public boolean isParameterizedType() { return parameterizedType_; }
	public void setParameterizedType(boolean parameterizedType) { parameterizedType_ = parameterizedType; }
	/** @return the type arguments, or the element type of an array */
	public List<TypeInfo> getParameterizedType() { return parameterizedTypes_; }
	public void setParameterizedType(List<TypeInfo> parameterizedTypes) { parameterizedTypes_ = parameterizedTypes; }
	public boolean isArrayType() { return arrayType_; }
	public void setArrayType(boolean arrayType) { arrayType_ = arrayType; }
}
