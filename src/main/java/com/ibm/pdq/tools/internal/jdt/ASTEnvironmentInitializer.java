/*
 * Builds an Eclipse Java project named pureQueryGenProject so that JDT can resolve the interface
 * being implemented. getJavaProject must run first. It turns off automatic building, replaces any
 * project of that name, links the project's src folder to the given location, and sets a classpath
 * of that folder, the JRE, each user classpath entry and this product's bundle. cleanup deletes
 * the project afterwards. Each failure in either method is rethrown as a GenerationException.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.exception.GenerationException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.osgi.framework.FrameworkUtil;

/**
 * Sets up the Java project in the Eclipse workspace through which JDT reads the interface: its
 * source folder is a link to the root path, its classpath the JRE, the user classpath and this product.
 */
public class ASTEnvironmentInitializer {
	static final String PROJECT_NAME = "pureQueryGenProject";

	public IJavaProject getJavaProject(String projectLocation, String userClasspath) {
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IWorkspaceDescription description = workspace.getDescription();
			// Automatic building is turned off so the workspace does not build the project while
			// it is being configured.
			description.setAutoBuilding(false);
			workspace.setDescription(description);

			IProject project = workspace.getRoot().getProject(PROJECT_NAME);
			// A leftover project from an earlier run is deleted first, so every run starts from a
			// freshly created project.
			if (project.exists())
				project.delete(true, true, null);
			project.create(null);
			project.open(null);
			IProjectDescription projectDescription = project.getDescription();
			projectDescription.setNatureIds(new String[] {JavaCore.NATURE_ID});
			project.setDescription(projectDescription, null);
			IFolder source = project.getFolder("src");
			// ALLOW_MISSING_LOCAL lets the link be created even when the location does not exist
			// on disk.
			source.createLink(new Path(new File(projectLocation).getAbsolutePath()), IResource.ALLOW_MISSING_LOCAL, null);

			List<IClasspathEntry> entries = new ArrayList<IClasspathEntry>();
			entries.add(JavaCore.newSourceEntry(source.getFullPath()));
			// The JRE is added as jrt-fs.jar under java.home, the file through which a modular
			// runtime exposes its classes.
			entries.add(JavaCore.newLibraryEntry(new Path(System.getProperty("java.home") + "/lib/jrt-fs.jar"), null, null));
			if (userClasspath != null) {
				for (String path : userClasspath.split(File.pathSeparator)) {
					// Empty entries, such as those from a doubled or trailing path separator, are
					// skipped.
					if (path.length() > 0)
						entries.add(JavaCore.newLibraryEntry(new Path(new File(path).getAbsolutePath()), null, null));
				}
			}
			File productJar = FileLocator.getBundleFile(FrameworkUtil.getBundle(getClass()));
			entries.add(JavaCore.newLibraryEntry(new Path(productJar.getAbsolutePath()), null, null));

			IJavaProject javaProject = JavaCore.create(project);
			javaProject.setRawClasspath(entries.toArray(new IClasspathEntry[entries.size()]),
					project.getFolder("bin").getFullPath(), null);
			Map<String, String> options = javaProject.getOptions(false);
			// Compliance is set to Java 11 so that JDT parses the linked sources at that language
			// level.
			JavaCore.setComplianceOptions(JavaCore.VERSION_11, options);
			javaProject.setOptions(options);
			workspace.save(true, null);
			return javaProject;
		} catch (Exception e) {
			throw new GenerationException("Unable to set up the Java project for " + projectLocation + ": " + e.getMessage(), e, null, null);
		}
	}

	/**
	 * Deletes the project, but not the files of the root path it links to.
	 */
	public void cleanup(IJavaProject javaProject) {
		try {
			javaProject.getProject().delete(true, true, null);
			ResourcesPlugin.getWorkspace().save(true, null);
		} catch (CoreException e) {
			throw new GenerationException("Unable to delete the project " + PROJECT_NAME + ": " + e.getMessage(), e, null, null);
		}
	}
}
