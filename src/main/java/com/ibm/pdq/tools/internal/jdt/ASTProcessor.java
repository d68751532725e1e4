/*
 * Finds the interface's compilation unit in the Java project and parses it, resolving bindings for
 * the Select, Update, Call and Handler annotations and for java.util.Map. Any compile error stops
 * generation. It then finds the top-level type that has the interface's simple name and records
 * its name and package in the ClassInfo. Each method of that type becomes a MethodInfo: one shared
 * NodeProcessor fills in its annotations, return type and parameters, and the MethodInfo is then
 * appended to the ClassInfo's method list in source order.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.tools.exception.GenerationException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.BindingKey;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.ASTRequestor;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;

/**
 * Reads the interface through JDT, with bindings, into the ClassInfo: one MethodInfo a method,
 * with its annotations, return type and parameters (NodeProcessor does the details).
 */
public class ASTProcessor {
	public static final String COM_IBM_PDQ_ANNOTATION_SELECT_KEY = "com.ibm.pdq.annotation.Select";
	public static final String COM_IBM_PDQ_ANNOTATION_UPDATE_KEY = "com.ibm.pdq.annotation.Update";
	public static final String COM_IBM_PDQ_ANNOTATION_CALL_KEY = "com.ibm.pdq.annotation.Call";
	public static final String COM_IBM_PDQ_ANNOTATION_HANDLER_KEY = "com.ibm.pdq.annotation.Handler";
	/**
	 * These names are turned into binding keys for createASTs, so acceptBinding reports their
	 * bindings. The bindings map is keyed by these same qualified names for NodeProcessor.
	 */
	private static final String[] BOUND_TYPES = { COM_IBM_PDQ_ANNOTATION_SELECT_KEY, COM_IBM_PDQ_ANNOTATION_UPDATE_KEY,
			COM_IBM_PDQ_ANNOTATION_CALL_KEY, COM_IBM_PDQ_ANNOTATION_HANDLER_KEY, "java.util.Map" };

	public void processInfo(String className, IJavaProject javaProject, ClassInfo classInfo) {
		ICompilationUnit compilationUnit;
		try {
			IType type = javaProject.findType(className);
			// findType gives null when the name is unknown, and a type present only in binary form
			// has no compilation unit. Both cases end in the not-found error below.
			compilationUnit = type == null ? null : type.getCompilationUnit();
		} catch (JavaModelException e) {
			throw new GenerationException("Unable to find " + className + ": " + e.getMessage(), e, null, null);
		}
		if (compilationUnit == null)
			throw new GenerationException("The source of the interface " + className + " is not found under the root path", null, null, null);

		String[] keys = new String[BOUND_TYPES.length];
		for (int i = 0; i < keys.length; i++)
			keys[i] = BindingKey.createTypeBindingKey(BOUND_TYPES[i]);
		final Map<String, IBinding> bindings = new HashMap<String, IBinding>();
		// A one-element array lets the anonymous requestor hand back the AST, since it can capture
		// only final locals. Only one unit is parsed, so unit[0] holds that unit's AST.
		final CompilationUnit[] unit = new CompilationUnit[1];
		ASTParser parser = ASTParser.newParser(AST.JLS4); // NodeProcessor reads array types as JLS4 ASTs have them
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		parser.setProject(javaProject);
		parser.setResolveBindings(true);
		parser.createASTs(new ICompilationUnit[] {compilationUnit}, keys, new ASTRequestor() {
			@Override
			public void acceptAST(ICompilationUnit source, CompilationUnit ast) {
				unit[0] = ast;
			}

			@Override
			public void acceptBinding(String bindingKey, IBinding binding) {
				// acceptBinding receives only the key, so each known key is rebuilt and compared
				// to find the qualified name to store.
				for (int i = 0; i < BOUND_TYPES.length; i++)
					if (BindingKey.createTypeBindingKey(BOUND_TYPES[i]).equals(bindingKey))
						bindings.put(BOUND_TYPES[i], binding);
			}
		}, null);

		StringBuilder errors = new StringBuilder();
		// Warnings are ignored; every error line is collected so that one exception reports all of
		// them.
		for (IProblem problem : unit[0].getProblems()) {
			if (problem.isError())
				errors.append("\n line ").append(problem.getSourceLineNumber()).append(": ").append(problem.getMessage());
		}
		if (errors.length() > 0)
			throw new GenerationException("The interface " + className + " does not compile:" + errors, null, null, null);

		TypeDeclaration typeDeclaration = null;
		for (Object type : unit[0].types()) {
			// For "com.acme.DeptData" the simple name is "DeptData"; an unqualified name has no
			// dot, so lastIndexOf gives -1 and the whole name is kept.
			if (((AbstractTypeDeclaration) type).getName().getIdentifier().equals(className.substring(className.lastIndexOf('.') + 1)))
				typeDeclaration = (TypeDeclaration) type;
		}
		if (typeDeclaration == null)
			throw new GenerationException("The interface " + className + " is not a top-level type of its source file", null, null, null);
		classInfo.setTypeName(typeDeclaration.getName().getIdentifier());
		// A unit in the default package has no package declaration and gets "".
		classInfo.setPackageName(unit[0].getPackage() == null ? "" : unit[0].getPackage().getName().getFullyQualifiedName());

		NodeProcessor nodeProcessor = new NodeProcessor(bindings, classInfo);
		Map<String, Integer> methodNameCounts = new HashMap<String, Integer>();
		for (MethodDeclaration method : typeDeclaration.getMethods()) {
			MethodInfo methodInfo = new MethodInfo();
			String name = method.getName().getIdentifier();
			methodInfo.setMethodName(name);
			methodInfo.setLineNumber(unit[0].getLineNumber(method.getStartPosition()));
			methodInfo.setStartPosition(method.getStartPosition());
			methodInfo.setLength(method.getLength());
			// Overloads get distinct prefixes. The first "find" keeps "find", the second (count 1)
			// becomes "find2" and the third becomes "find3".
			Integer count = methodNameCounts.get(name);
			methodNameCounts.put(name, count == null ? 1 : count + 1);
			methodInfo.setPrefixForObjectNames(count == null ? name : name + (count + 1));

			nodeProcessor.processModifierAndAnnotations(method.modifiers(), methodInfo);
			nodeProcessor.processReturnType(method.getReturnType2(), new TypeInfo(), methodInfo, 1);
			// Positions are zero-based, increasing by one for each declared parameter in order.
			int position = 0;
			for (SingleVariableDeclaration parameter : (List<SingleVariableDeclaration>) method.parameters()) {
				TypeInfo typeInfo = new TypeInfo();
				nodeProcessor.processParameter(parameter, typeInfo, methodInfo, position++);
				methodInfo.addParameterToList(typeInfo);
			}
			classInfo.getListOfMethods().add(methodInfo);
		}
	}
}
