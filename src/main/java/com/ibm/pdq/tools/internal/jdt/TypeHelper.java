package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.statement.JavaType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;

/**
 * Maps Java types to the generator's JavaType, and JDBC types to their names in java.sql.Types.
 */
public class TypeHelper {
	private static final Map<String, JavaType> javaTypes_ = new HashMap<String, JavaType>();
	static {
		Object[] pairs = {
			"java.lang.String", JavaType.STRING, "java.lang.Boolean", JavaType.BOOLEAN, "boolean", JavaType.SIMPLE_BOOLEAN,
			"java.lang.Byte", JavaType.BYTE, "byte", JavaType.SIMPLE_BYTE, "java.lang.Short", JavaType.SHORT,
			"short", JavaType.SIMPLE_SHORT, "java.lang.Integer", JavaType.INTEGER, "int", JavaType.SIMPLE_INTEGER,
			"java.lang.Long", JavaType.LONG, "long", JavaType.SIMPLE_LONG, "java.lang.Float", JavaType.FLOAT,
			"float", JavaType.SIMPLE_FLOAT, "java.lang.Double", JavaType.DOUBLE, "double", JavaType.SIMPLE_DOUBLE,
			"java.lang.Character", JavaType.CHARACTER, "char", JavaType.SIMPLE_CHAR, "void", JavaType.VOID,
			"java.sql.Date", JavaType.DATE, "java.sql.Time", JavaType.TIME, "java.sql.Timestamp", JavaType.TIMESTAMP,
			"java.math.BigDecimal", JavaType.BIGDECIMAL, "java.sql.Blob", JavaType.BLOB, "java.sql.Clob", JavaType.CLOB,
			"java.io.InputStream", JavaType.INPUTSTREAM, "java.io.Reader", JavaType.READER, "java.lang.Object", JavaType.OBJECT,
			"java.util.Iterator", JavaType.ITERATOR, "java.util.List", JavaType.LIST, "java.util.Set", JavaType.SET,
			"java.util.Map", JavaType.MAP, "java.lang.Iterable", JavaType.ITERABLE, "java.util.Collection", JavaType.COLLECTION,
			"java.sql.ResultSet", JavaType.JDBCRESULTSET, "com.ibm.pdq.runtime.StoredProcedureResult", JavaType.STOREDPROCEDURERESULT };
		for (int i = 0; i < pairs.length; i += 2)
			javaTypes_.put((String) pairs[i], (JavaType) pairs[i + 1]);
	}

	/**
	 * @param qualifiedName the qualified name of the type (of its declaration, for a generic type)
	 * @param ast the AST of the interface, or null for a primitive type
	 * @param binding the binding of the type, or null for a primitive type
	 * @param bindings the bindings found by the ASTProcessor
	 * @return the JavaType: a known type, MAP for other Maps, BEAN for other classes, else OBJECT
	 */
	public static JavaType getJavaType(String qualifiedName, AST ast, ITypeBinding binding, Map<String, IBinding> bindings) {
		JavaType javaType = javaTypes_.get(qualifiedName);
		if (javaType != null)
			return javaType;
		if (binding == null)
			return JavaType.UNKNOWN;
		ITypeBinding map = (ITypeBinding) bindings.get("java.util.Map");
		if (map != null && binding.getErasure().isSubTypeCompatible(map))
			return JavaType.MAP;
		if (binding.isClass() && !binding.isEnum())
			return JavaType.BEAN;
		return JavaType.OBJECT;
	}

	/**
	 * @return the type in the form of a type argument: primitive types become their wrappers
	 */
	public static String getTypeNameForGenerics(TypeInfo typeInfo) {
		String name = typeInfo.getTypeName();
		switch (typeInfo.getJavaType()) {
			case SIMPLE_INTEGER: return "Integer";
			case SIMPLE_CHAR: return "Character";
			case SIMPLE_BOOLEAN: case SIMPLE_BYTE: case SIMPLE_SHORT: case SIMPLE_LONG: case SIMPLE_FLOAT: case SIMPLE_DOUBLE:
				return name.substring(0, 1).toUpperCase() + name.substring(1);
			case VOID: return "Void";
			default: return name;
		}
	}

	/**
	 * @return the constant of java.sql.Types for the JDBC type, such as java.sql.Types.VARCHAR
	 */
	public static String getJdbcSQLTypeString(int jdbcType) {
		for (Field field : java.sql.Types.class.getFields()) {
			try {
				if (Modifier.isStatic(field.getModifiers()) && field.getInt(null) == jdbcType)
					return "java.sql.Types." + field.getName();
			} catch (IllegalAccessException e) {
				// all fields of java.sql.Types are public
			}
		}
		return String.valueOf(jdbcType);
	}
}
