/*
 * Turns parsed method declarations into the type, annotation and bean metadata used for code
 * generation, filling the TypeInfo, MethodInfo, BeanInformation and ClassInfo objects it is given
 * as it walks the syntax tree. Callers pass parameter and return types through processParameter
 * and processReturnType, which recurse through processType into primitive, simple, parameterized
 * and array forms and finish with setBaseType. When a simple type is classed as a bean,
 * processBeanInformation walks the class and its non-library superclasses to collect public
 * fields, getters, setters and column overrides, then pairs the accessors into named properties
 * and reports problems as an error string rather than throwing. Modifiers and statement or handler
 * annotations are read separately through processModifierAndAnnotations. All work shares
 * bindingsMap_ for resolved annotation types and adds import names to the one ClassInfo supplied
 * at construction.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.exception.DataRuntimeException;
import com.ibm.pdq.runtime.statement.JavaType;
import com.ibm.pdq.tools.exception.GenerationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ArrayType;
import org.eclipse.jdt.core.dom.IAnnotationBinding;
import org.eclipse.jdt.core.dom.IBinding;
import org.eclipse.jdt.core.dom.IMemberValuePairBinding;
import org.eclipse.jdt.core.dom.IMethodBinding;
import org.eclipse.jdt.core.dom.IPackageBinding;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.IVariableBinding;
import org.eclipse.jdt.core.dom.Modifier;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.ParameterizedType;
import org.eclipse.jdt.core.dom.SimpleType;
import org.eclipse.jdt.core.dom.SingleMemberAnnotation;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.Type;

/**
 * Holds settings read once at construction; results are written into the TypeInfo, MethodInfo and
 * BeanInformation objects passed in, and the only state this class writes itself is the import
 * list kept by classInfo_.
 */
public class NodeProcessor {
    private static final String copyrightNotice = "© Copyright IBM Corp. 2006, 2007";

    /**
     * Resolved bindings looked up by ASTProcessor key constants; the statement and handler
     * annotation entries are cast to ITypeBinding for subtype checks, and the whole map is passed
     * on to TypeHelper.getJavaType.
     */
    Map<String, IBinding> bindingsMap_;

    /**
     * Supplies the generation properties and receives every import name gathered while types are
     * processed.
     */
    ClassInfo classInfo_;

    /**
     * When true, a public field may sit beside a matching getter/setter pair; when false, such a
     * property is rejected with an error message.
     */
    boolean allowGetterSetterMethodWithPublicField_;

    /**
     * When true, getters without setters and setters without getters are skipped silently instead
     * of being reported in the bean's error string.
     */
    boolean ignoreOrphanGetterSetterMethods_;

    public NodeProcessor(Map<String, IBinding> bindingsMap, ClassInfo classInfo)
    {
        bindingsMap_ = bindingsMap;
        classInfo_ = classInfo;
        // need to read the properties here
        Properties generationProperties = classInfo_.getGenerationProperties();
        // Only the exact lowercase string "true" enables either flag; a missing property, "TRUE"
        // or "yes" leaves it false.
        allowGetterSetterMethodWithPublicField_ = "true".equals(generationProperties
                .getProperty("allowGetterSetterMethodWithPublicField"));
        ignoreOrphanGetterSetterMethods_ = "true".equals(generationProperties
                .getProperty("ignoreOrphanGetterSetterMethods"));
    }

    /**
     * Fills typeInfo for one declared parameter: its name and varargs flag, then its full type
     * description; any bean found in the type is recorded as an input bean under
     * parameterPosition.
     */
    public void processParameter(SingleVariableDeclaration parameterDeclaration,
            TypeInfo typeInfo, MethodInfo methodInfo, int parameterPosition)
    {
        typeInfo.setName(parameterDeclaration.getName().getFullyQualifiedName());
        typeInfo.setVarargs(parameterDeclaration.isVarargs());
        // processType must run before setBaseType, because setBaseType reads the parameterized,
        // array and Java type flags that processType sets.
        processType(parameterDeclaration.getType(), typeInfo, methodInfo, parameterPosition, true);
        setBaseType(typeInfo, methodInfo);
    }

    /**
     * Describes the method's return type and attaches it to methodInfo. Position 1 and
     * processingInputBean false are passed to processType, so a bean in the return type is stored
     * as an output bean keyed by its qualified name rather than by position.
     */
    public void processReturnType(Type returnType, TypeInfo parameterInfo, MethodInfo methodInfo,
            int parameterPosition)
    {
        processType(returnType, parameterInfo, methodInfo, 1, false);
        // The type string is the source text of the type node, such as "List<Employee>", kept
        // alongside the resolved parts.
        parameterInfo.setTypeString(returnType.toString());
        methodInfo.setReturnType(parameterInfo);
        setBaseType(parameterInfo, methodInfo);
    }

    /**
     * Concatenates the keywords of the Modifier nodes in the list with no separator, so public and
     * static give "publicstatic"; annotation nodes fail the exact class test and are skipped, and
     * an empty list gives "".
     */
    String getModifierAsString(List<ASTNode> astNodeList)
    {
        StringBuffer stringBuffer = new StringBuffer();
        for (ASTNode astNode : astNodeList) {
            if (astNode.getClass().equals(Modifier.class)) {
                Modifier modifier = (Modifier)astNode;
                stringBuffer.append(modifier.getKeyword().toString());
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Scans a method's modifiers and annotations. Statement annotations (types compatible with the
     * select, update or call entries in bindingsMap_) set the annotation type and copy the sql,
     * value and pattern members; the handler annotation sets handler classes; modifier keywords
     * are concatenated into the modifier string. Marker annotations match no case and are ignored.
     */
    void processModifierAndAnnotations(List<ASTNode> astNodeList, MethodInfo methodInfo)
    {
        StringBuffer modifierBuffer = new StringBuffer();
        for (ASTNode astNode : astNodeList) {
            switch (astNode.getNodeType()) {
                case ASTNode.NORMAL_ANNOTATION:
                {
                    NormalAnnotation annotationNode = (NormalAnnotation)astNode;
                    IAnnotationBinding annotationBinding = annotationNode.resolveAnnotationBinding();
                    // An annotation whose binding cannot be resolved stops generation for this
                    // method instead of being dropped.
                    if (annotationBinding == null) {
                        throw new GenerationException("Could not resolve binding for node "
                                + annotationNode.toString(), null, null, methodInfo);
                    }
                    ITypeBinding annotationTypeBinding = annotationBinding.getAnnotationType();
                    String annotationQualifiedName = annotationTypeBinding.getQualifiedName();

                    IMemberValuePairBinding[] memberValuePairBinding = annotationBinding
                            .getAllMemberValuePairs();
                    // isSubTypeCompatible also holds when a type is compared with itself, so the
                    // three statement annotation types qualify here as well as compatible ones.
                    if (annotationTypeBinding
                            .isSubTypeCompatible((ITypeBinding)bindingsMap_
                                    .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_SELECT_KEY))
                            || annotationTypeBinding
                                    .isSubTypeCompatible((ITypeBinding)bindingsMap_
                                            .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_UPDATE_KEY))
                            || annotationTypeBinding
                                    .isSubTypeCompatible((ITypeBinding)bindingsMap_
                                            .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_CALL_KEY))) {
                        methodInfo.setAnnotationType(annotationQualifiedName);
                        processMemberValuePairForAnnotation(memberValuePairBinding, methodInfo);
                    }
                    else if (annotationTypeBinding
                            .isSubTypeCompatible((ITypeBinding)bindingsMap_
                                    .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_HANDLER_KEY))) {
                        processMemberValuePairForHandlerAnnotation(memberValuePairBinding,
                                methodInfo);
                    }

                }
                    break;
                // Same checks as the normal form for the three statement annotations; for this
                // form no handler check is made.
                case ASTNode.SINGLE_MEMBER_ANNOTATION:
                {
                    SingleMemberAnnotation annotationNode = (SingleMemberAnnotation)astNode;
                    IAnnotationBinding annotationBinding = annotationNode.resolveAnnotationBinding();
                    if (annotationBinding == null) {
                        throw new GenerationException("Could not resolve binding for node "
                                + annotationNode.toString(), null, null, methodInfo);
                    }
                    IMemberValuePairBinding[] memberValuePairBinding = annotationBinding
                            .getAllMemberValuePairs();
                    ITypeBinding annotationTypeBinding = annotationBinding.getAnnotationType();
                    String annotationQualifiedName = annotationTypeBinding.getQualifiedName();

                    if (annotationTypeBinding.isSubTypeCompatible((ITypeBinding)bindingsMap_
                            .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_SELECT_KEY))
                            || annotationTypeBinding
                                    .isSubTypeCompatible((ITypeBinding)bindingsMap_
                                            .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_UPDATE_KEY))
                            || annotationTypeBinding
                                    .isSubTypeCompatible((ITypeBinding)bindingsMap_
                                            .get(ASTProcessor.COM_IBM_PDQ_ANNOTATION_CALL_KEY))) {
                        methodInfo.setAnnotationType(annotationQualifiedName);
                        processMemberValuePairForAnnotation(memberValuePairBinding, methodInfo);
                    }
                }
                    break;
                case ASTNode.MODIFIER:
                    modifierBuffer.append(((Modifier)astNode).getKeyword().toString());
                    break;
            }
            // Set after every node, so once the loop ends the modifier string holds every keyword
            // seen; an empty list never reaches this call and leaves the modifier unset.
            methodInfo.setModifier(modifierBuffer.toString());
        }
    }

    /**
     * Copies SQL text and pattern from a statement annotation's members. A sql or value member
     * replaces the SQL unless it is a default empty string; if both are present, whichever comes
     * later in the member array wins. The pattern member is copied even when it is the default.
     */
    private void processMemberValuePairForAnnotation(IMemberValuePairBinding[] memberValuePairBinding,
            MethodInfo methodInfo)
    {
        for (IMemberValuePairBinding iMemberValuePairBinding : memberValuePairBinding) {
            String pairType = iMemberValuePairBinding.getName();
            if ("sql".equals(pairType)
                    || "value".equals(pairType)) {
                String value = (String)iMemberValuePairBinding.getValue();
                // Only default-and-empty values are skipped, so an explicitly written "" still
                // sets the SQL to an empty string.
                if (!(iMemberValuePairBinding.isDefault() && "".equals(value))) {
                    methodInfo.setSql(value);
                }
            }
            else if ("pattern".equals(pairType)) {
                String value = (String)iMemberValuePairBinding.getValue();
                methodInfo.setPatternString(value);
            }
        }
    }

    /**
     * For each of the four handler members that was written explicitly, records the handler
     * class's simple name and marks that handler as user provided; default members leave
     * methodInfo unchanged, and other member names are ignored.
     */
    private void processMemberValuePairForHandlerAnnotation(
            IMemberValuePairBinding[] memberValuePairBinding, MethodInfo methodInfo)
    {
        for (IMemberValuePairBinding iMemberValuePairBinding : memberValuePairBinding) {
            String pairType = iMemberValuePairBinding.getName();
            if ("callHandlerWithParameters".equals(pairType)) {
                if (!(iMemberValuePairBinding.isDefault())) {
                    methodInfo
                            .setCallHandlerClassName(getValueNameAndSetPackageInClassInfoImportList(iMemberValuePairBinding));
                    methodInfo.setCallHandlerType(MethodInfo.HandlerType.UserProvidedHandler);
                }
            }
            else if ("rowHandler".equals(pairType)) {
                if (!(iMemberValuePairBinding.isDefault())) {
                    methodInfo
                            .setRowHandlerClassName(getValueNameAndSetPackageInClassInfoImportList(iMemberValuePairBinding));
                    methodInfo.setRowHandlerType(MethodInfo.HandlerType.UserProvidedHandler);
                }
            }
            else if ("resultHandler".equals(pairType)) {
                if (!(iMemberValuePairBinding.isDefault())) {
                    methodInfo
                            .setResultHandlerClassName(getValueNameAndSetPackageInClassInfoImportList(iMemberValuePairBinding));
                    methodInfo.setResultHandlerType(MethodInfo.HandlerType.UserProvidedHandler);
                }
            }
            else if ("parameterHandler".equals(pairType)) {
                if (!(iMemberValuePairBinding.isDefault())) {
                    methodInfo
                            .setParameterHandlerClassName(getValueNameAndSetPackageInClassInfoImportList(iMemberValuePairBinding));
                    methodInfo.setParameterHandlerType(MethodInfo.HandlerType.UserProvidedHandler);
                }
            }
        }
    }

    /**
     * The member value is a class literal resolved as an ITypeBinding; its qualified name is added
     * to the imports so the simple name returned can be used in generated code, e.g. a.b.MyHandler
     * is imported and "MyHandler" returned.
     */
    private String getValueNameAndSetPackageInClassInfoImportList(
            IMemberValuePairBinding iMemberValuePairBinding)
    {
        ITypeBinding simpleTypeBinding = (ITypeBinding)iMemberValuePairBinding.getValue();
        classInfo_.addImportDeclaration(simpleTypeBinding.getQualifiedName());
        return simpleTypeBinding.getName();
    }

    /**
     * Resolves a simple type and fills the basic TypeInfo fields: simple flag, name, package,
     * qualified name, Java type kind and bean and wrapper flags, adding an import when needed.
     * Returns the binding so the caller can go on to inspect bean members.
     */
    ITypeBinding processSimpleType(SimpleType simpleType, TypeInfo typeInfo)
    {

        ITypeBinding simpleTypeBinding = simpleType.resolveBinding();
        // A type that cannot be resolved becomes a GenerationException carrying the node.
        if (simpleTypeBinding == null) {
            throw new GenerationException("Could not resolve binding for node "
                    + simpleType.toString(), null, simpleType, null);
        }
        typeInfo.setSimpleType(true);
        IPackageBinding packageBinding = simpleTypeBinding.getPackage();
        typeInfo.setTypeName(simpleTypeBinding.getName());
        String packageName = packageBinding.getName();
        typeInfo.setPackageName(packageName);
        typeInfo.setQualifiedName(simpleTypeBinding.getQualifiedName());
        addImportStatement(packageName, simpleTypeBinding.getBinaryName());
        // The type declaration's qualified name has no type arguments, so a binding for
        // List<String> is classified by "java.util.List".
        typeInfo.setJavaType(TypeHelper
                .getJavaType(simpleTypeBinding.getTypeDeclaration().getQualifiedName(), simpleType
                        .getAST(), simpleTypeBinding, bindingsMap_));
        // This bean flag is what the overload below checks to decide whether to gather bean
        // properties.
        if (typeInfo.getJavaType() == JavaType.BEAN) {
            typeInfo.setBeanType(true);
        }
        // Only the eight wrapper classes in java.lang are marked; String and other java.lang types
        // are not, and primitives are marked by setTypeInfoForPrimitive instead.
        if ("java.lang".equals(packageName)) {
            String typeName = typeInfo.getTypeName();
            if ("Integer".equals(typeName) || "Short".equals(typeName) || "Float".equals(typeName)
                    || "Double".equals(typeName) || "Character".equals(typeName)
                    || "Boolean".equals(typeName) || "Long".equals(typeName)
                    || "Byte".equals(typeName)) {
                typeInfo.setPrimitiveOrWrapper(true);
            }
        }
        return simpleTypeBinding;
    }

    /**
     * Runs the basic simple-type processing and, when the type was classed as a bean, gathers its
     * properties. The erasure is passed so a generic bean is examined through its declaration
     * rather than one instantiation.
     */
    void processSimpleType(SimpleType simpleType, TypeInfo typeInfo, MethodInfo methodInfo,
            int parameterPosition, boolean processingInputBean)
    {
        ITypeBinding simpleTypeBinding = processSimpleType(simpleType, typeInfo);

        if (typeInfo.isBeanType()) {
            processBeanInformation(simpleTypeBinding.getErasure(), methodInfo, simpleType,
                    parameterPosition, processingInputBean);
        }
    }

    /**
     * True for any top-level type in a package starting with "java.", such as java.util.Date, not
     * only java.lang.Object; a null package name gives false.
     */
    public boolean isJavaLangObject(ITypeBinding typeBinding, String packageName)
    {
        return typeBinding.isTopLevel() && packageName != null && packageName.startsWith("java.");
    }

    /**
     * Derives a field name from a get or set method name by dropping the prefix and lowercasing
     * the next letter: "getFirstName" gives "firstName" and "setX" gives "x". Bare "get" or "set",
     * "is" names and any other name give null.
     */
    public String getFieldName(String methodName)
    {
        if (methodName.startsWith("set") || methodName.startsWith("get")) {
            if (methodName.length() > 3) {
                return methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
            }
        }
        return null;
    }

    /**
     * Applies the same rule as getFieldName: "setAmount" gives "amount", while "get", "set" and
     * names without these prefixes give null.
     */
    public String getFieldNameForInput(String methodName)
    {
        if (methodName.startsWith("set") || methodName.startsWith("get")) {
            if (methodName.length() > 3) {
                return methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
            }
        }
        return null;
    }

    /**
     * Returns the type a get or set method carries: the return type for "get" names, the first
     * parameter type for "set" names, or null for a setter with no parameters and for any other
     * name, including "is" getters.
     */
    private ITypeBinding getParameterOrReturnTypeBinding(IMethodBinding methodBinding,
            String methodName)
    {
        ITypeBinding binding = null;

        if (methodName.startsWith("get")) {
            binding = methodBinding.getReturnType();
        }
        else if (methodName.startsWith("set")) {
            ITypeBinding[] parameterTypeBinding = methodBinding.getParameterTypes();
            binding = parameterTypeBinding.length > 0 ? parameterTypeBinding[0] : null;
        }
        return binding;
    }

    /**
     * Collects ColumnOverride or ColumnOverrides annotations on one class binding into
     * columnOverrideMap. A class may use one form or the other; whichever is met second raises
     * DataRuntimeException. getInherited calls this once per class level.
     */
    private void addColumnOverrideToMap(ITypeBinding simpleTypeBinding,
            Map<String, String> columnOverrideMap)
    {
        boolean foundColumnOverrides = false;

        boolean foundColumnOverride = false;

        IAnnotationBinding[] classAnnotationArray = simpleTypeBinding.getAnnotations();
        for (IAnnotationBinding classAnnotation : classAnnotationArray) {
            ITypeBinding annotType = classAnnotation.getAnnotationType();
            String qualifiedname = annotType.getQualifiedName();
            if ("com.ibm.pdq.annotation.ColumnOverrides".equals(qualifiedname)) {
                if (foundColumnOverride) {
                    throw new DataRuntimeException("Class \""
                            + simpleTypeBinding.getQualifiedName()
                            + "\" ColumnOverrides can not be combined with ColumnOverride annotations");
                }
                foundColumnOverrides = true;
                IMemberValuePairBinding[] memberValuePairBinding = classAnnotation
                        .getDeclaredMemberValuePairs();

                for (IMemberValuePairBinding iMemberValuePairBinding : memberValuePairBinding) {
                    // Only explicitly written members are read; each holds an array of nested
                    // annotation bindings, and every element is handled like a single
                    // ColumnOverride.
                    Object[] overrideArray = (Object[])iMemberValuePairBinding.getValue();
                    for (Object object : overrideArray) {
                        IAnnotationBinding memberAnnotationBinding = (IAnnotationBinding)object;
                        getColumnOverrideAnnotation(columnOverrideMap, memberAnnotationBinding);
                    }
                }
            }
            else if ("com.ibm.pdq.annotation.ColumnOverride".equals(qualifiedname)) {
                if (foundColumnOverrides) {
                    throw new DataRuntimeException("Class \""
                            + simpleTypeBinding.getQualifiedName()
                            + "\" ColumnOverride can not be combined with ColumnOverrides annotations");
                }
                foundColumnOverride = true;
                getColumnOverrideAnnotation(columnOverrideMap, classAnnotation);
            }
        }
        simpleTypeBinding = simpleTypeBinding.getSuperclass();
    }

    /**
     * Reads propertyName and column from one override annotation and maps propertyName to the
     * lowercased column. Both must be given explicitly and be non-empty, otherwise nothing is
     * stored. An existing entry is kept, and subclasses are visited before superclasses, so a
     * subclass mapping id to EMP_ID beats a superclass mapping id to ID, leaving "emp_id".
     */
    private void getColumnOverrideAnnotation(Map<String, String> columnOverrideMap,
            IAnnotationBinding classAnnotation)
    {
        String propertyName = null;
        String columnName = null;
        IMemberValuePairBinding[] memberValuePairBinding = classAnnotation
                .getAllMemberValuePairs();
        for (IMemberValuePairBinding iMemberValuePairBinding : memberValuePairBinding) {
            String pairType = iMemberValuePairBinding.getName();
            if ("propertyName".equals(pairType)) {
                propertyName = (String)iMemberValuePairBinding.getValue();
                if (iMemberValuePairBinding.isDefault() || "".equals(propertyName)) {
                    propertyName = null;
                }
            }
            if ("column".equals(pairType)) {
                columnName = (String)iMemberValuePairBinding.getValue();
                if (iMemberValuePairBinding.isDefault() || "".equals(columnName)) {
                    columnName = null;
                }
            }
        }
        if ((columnName != null) && (propertyName != null)) {
            if (columnOverrideMap.containsKey(propertyName) == false) {
                columnOverrideMap.put(propertyName, columnName.toLowerCase());
            }
        }
    }

    /**
     * Turns a getter or setter signature into a property name by dropping the prefix, lowercasing
     * the next letter and cutting at '(': "getFirstName(java.lang.String)" gives "firstName" and
     * "isActive(boolean)" gives "active". The signature must contain '('; other prefixes raise
     * GenerationException.
     */
    private String getPropertyName(String name, MethodInfo methodInfo)
    {
        if (name.startsWith("get")) {
            return name.substring(3, 4).toLowerCase() + name.substring(4, name.indexOf('('));
        }
        else if (name.startsWith("is")) {
            return name.substring(2, 3).toLowerCase() + name.substring(3, name.indexOf('('));
        }
        else if (name.startsWith("set")) {
            return name.substring(3, 4).toLowerCase() + name.substring(4, name.indexOf('('));
        }
        else {
            throw new GenerationException("Invalid property " + name, null, null, methodInfo);
        }
    }

    /**
     * Maps a getter signature to the setter signature it needs: "getName(java.lang.String)"
     * becomes "setName(java.lang.String)" and "isActive(boolean)" becomes "setActive(boolean)".
     * Because getter signatures put the return type where setter signatures put the parameter
     * type, this lookup also requires the two types to match.
     */
    private String getSetterMethodName(String getterMethodName, MethodInfo methodInfo)
    {
        if (getterMethodName.startsWith("get")) {
            return "set" + getterMethodName.substring(3);
        }
        else if (getterMethodName.startsWith("is")) {
            return "set" + getterMethodName.substring(2);
        }
        else {
            throw new GenerationException("Invalid property " + getterMethodName, null, null,
                    methodInfo);
        }
    }

    /**
     * Strips the type part of a signature: "setName(java.lang.String)" gives "setName"; the
     * signature must contain '('.
     */
    private String getMethodNameFromSignature(String signature)
    {
        return signature.substring(0, signature.indexOf('('));
    }

    /**
     * Handles one get or set method found at index in methodTypeBinding: builds a TypeInfo for its
     * property, looks later in the array for the opposite accessor with the same type and, when
     * one is found, records the property in beanInformation and collects Column names from both
     * methods into columnAnnotationForMethod. Methods starting with neither prefix, and setters
     * without parameters, produce nothing.
     */
    void processMethodInformation(String methodName, String fieldNameFromMethod,
            IMethodBinding methodBinding, int index, SimpleType simpleType,
            BeanInformation beanInformation, IMethodBinding methodTypeBinding[],
            Map<String, String> columnAnnotationForMethod)
    {
        boolean isGetMethod = methodName.startsWith("get");
        boolean isSetMethod = methodName.startsWith("set");

        String searchMethodName = null;
        ITypeBinding binding = getParameterOrReturnTypeBinding(methodBinding, methodName);
        if (binding != null) {
            TypeInfo fieldInfo = getTypeInfo(fieldNameFromMethod, binding, simpleType);
            // The counterpart name re-capitalises the field name, so field "firstName" from a
            // getter looks for "setFirstName", and from a setter for "getFirstName".
            if (isGetMethod) {
                searchMethodName = "set"
                        + fieldNameFromMethod.substring(0, 1).toUpperCase()
                        + fieldNameFromMethod.substring(1);
            }
            else if (isSetMethod) {
                searchMethodName = "get"
                        + fieldNameFromMethod.substring(0, 1).toUpperCase()
                        + fieldNameFromMethod.substring(1);
            }

            IMethodBinding matchingMethodBinding = findMatchingAccessorMethodAndSetBeanInfo(
                    beanInformation, isGetMethod, methodTypeBinding, index, methodName,
                    fieldNameFromMethod, searchMethodName, binding, fieldInfo);
            if (matchingMethodBinding != null) {

                // The original method is read first and its counterpart second, so when both carry
                // a Column name the counterpart's value is the one left in the map.
                getColumnAnnotationOnMethod(methodBinding, fieldNameFromMethod,
                        columnAnnotationForMethod);
                getColumnAnnotationOnMethod(matchingMethodBinding, fieldNameFromMethod,
                        columnAnnotationForMethod);
            }
        }

    }

    /**
     * Scans only the entries after index, so each pair is found once, from whichever accessor
     * comes first in the array. A candidate must pass checkModifiersForVisibility, have a Java
     * element, carry exactly the searched name and have a type whose qualified name equals
     * binding's. The first match is stored under the lowercased field name, with read and write
     * methods chosen by which side is the getter, and returned; no match gives null.
     */
    private IMethodBinding findMatchingAccessorMethodAndSetBeanInfo(
            BeanInformation beanInformation, boolean isGetMethod,
            IMethodBinding[] methodTypeBinding, int index, String methodName,
            String fieldNameFromMethod, String searchMethodName, ITypeBinding binding,
            TypeInfo fieldInfo)
    {
        for (int loopMethods = index + 1; loopMethods < methodTypeBinding.length; loopMethods++) {
            IMethodBinding methodBindingFromLoop = methodTypeBinding[loopMethods];
            // Private, protected and final methods cannot serve as the counterpart.
            if (checkModifiersForVisibility(methodBindingFromLoop.getModifiers())) {
                IMethod methodForAccessorMatching = (IMethod)methodBindingFromLoop
                        .getJavaElement();
                // Bindings without a Java model element are skipped, since the candidate's name is
                // taken from that element.
                if (methodForAccessorMatching != null) {
                    String nameOfMethodForMatchingAccessor = methodForAccessorMatching
                            .getElementName();
                    if (nameOfMethodForMatchingAccessor.equals(searchMethodName)) {
                        ITypeBinding bindingForSearchedMethod = getParameterOrReturnTypeBinding(
                                methodBindingFromLoop, nameOfMethodForMatchingAccessor);
                        if (bindingForSearchedMethod != null
                                && binding.getQualifiedName().equals(
                                        bindingForSearchedMethod.getQualifiedName())) {
                            Map<String, BeanPropertyInformation> beanProperties = beanInformation
                                    .getBeanPropertyMap();
                            BeanPropertyInformation property = new BeanPropertyInformation();
                            property.setPropertyTypeInfo(fieldInfo);
                            if (isGetMethod) {
                                property.setReadMethod(methodName);
                                property.setWriteMethod(searchMethodName);
                            }
                            else {
                                property.setReadMethod(searchMethodName);
                                property.setWriteMethod(methodName);
                            }
                            property.setCaseSensitivePropertyName(fieldNameFromMethod);
                            // Keyed by the lowercased name, so "firstName" and "FirstName"
                            // accessors land on the same entry; the exact spelling is kept as the
                            // case-sensitive name.
                            beanProperties.put(fieldNameFromMethod.toLowerCase(), property);
                            return methodBindingFromLoop;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a standalone TypeInfo for a bean property from a type binding: simple and qualified
     * names, package, Java type kind, and an import for the type. Types without a package, such as
     * primitives, get a null package name and no import.
     */
    private TypeInfo getTypeInfo(String fieldNameFromMethod, ITypeBinding parameterTypeBinding,
            SimpleType simpleType)
    {
        TypeInfo fieldInfo = new TypeInfo();
        fieldInfo.setTypeName(parameterTypeBinding.getName());
        fieldInfo.setName(fieldNameFromMethod);
        String packageName = parameterTypeBinding.getPackage() == null ? null : parameterTypeBinding
                .getPackage().getName();
        fieldInfo.setPackageName(packageName);
        fieldInfo.setSimpleType(true);
        fieldInfo.setQualifiedName(parameterTypeBinding.getQualifiedName());
        addImportStatement(packageName, parameterTypeBinding.getBinaryName());
        fieldInfo.setJavaType(TypeHelper.getJavaType(parameterTypeBinding.getTypeDeclaration()
                .getQualifiedName(), simpleType.getAST(), parameterTypeBinding, bindingsMap_));
        return fieldInfo;

    }

    /**
     * Builds the TypeInfo for a public field. Unlike getTypeInfo it sets no package and adds no
     * import; the qualified name and Java type come from the field's declared type, while the type
     * name is taken from the variable binding's own name.
     */
    private TypeInfo getFieldInfo(String fieldNameFromMethod, IVariableBinding parameterTypeBinding,
            SimpleType simpleType)
    {
        TypeInfo fieldInfo = new TypeInfo();
        fieldInfo.setTypeName(parameterTypeBinding.getName());
        fieldInfo.setName(fieldNameFromMethod);
        fieldInfo.setSimpleType(true);
        ITypeBinding typeBinding = parameterTypeBinding.getType();
        String qualifiedName = typeBinding.getQualifiedName();
        fieldInfo.setQualifiedName(qualifiedName);
        fieldInfo.setJavaType(TypeHelper.getJavaType(qualifiedName, simpleType.getAST(),
                        parameterTypeBinding.getType(),bindingsMap_));
        return fieldInfo;
    }

    /**
     * Gives true for public and package-private methods that are not final; any private, protected
     * or final method gives false.
     */
    private boolean checkModifiersForVisibility(int modifier)
    {
        if (!Modifier.isPrivate(modifier) && !Modifier.isProtected(modifier)
                && !Modifier.isFinal(modifier)) {
            return true;
        }
        return false;
    }

    private String getColumnAnnotation(IBinding methodBinding)
    {

        IAnnotationBinding[] methodAnnotationArray = methodBinding.getAnnotations();
        for (IAnnotationBinding methodAnnotation : methodAnnotationArray) {
            String qualifiedName = methodAnnotation.getAnnotationType().getQualifiedName();
            if ("com.ibm.pdq.annotation.Column".equals(qualifiedName)) { // check for our column
                // annotation
                IMemberValuePairBinding[] memberValuePairBinding = methodAnnotation
                        .getAllMemberValuePairs();
                for (IMemberValuePairBinding iMemberValuePairBinding : memberValuePairBinding) {
                    String pairType = iMemberValuePairBinding.getName();
                    if ("name".equals(pairType)) {
                        String columnValue = (String)iMemberValuePairBinding.getValue();
                        if (!(iMemberValuePairBinding.isDefault() && "".equals(columnValue))) {
                            return (columnValue.toLowerCase());
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Uses the same Column lookup as getColumnAnnotation, but stores the lowercased name under
     * fieldNameFromMethod in the given map instead of returning it; without a usable name the map
     * is left as it was.
     */
    private void getColumnAnnotationOnMethod(IMethodBinding methodBinding,
            String fieldNameFromMethod, Map<String, String> columnAnnotationForMethod)
    {

        IAnnotationBinding[] methodAnnotationArray = methodBinding.getAnnotations();
        for (IAnnotationBinding methodAnnotation : methodAnnotationArray) {
            String qualifiedName = methodAnnotation.getAnnotationType().getQualifiedName();
            if ("com.ibm.pdq.annotation.Column".equals(qualifiedName)) { // check for our column
                // annotation
                IMemberValuePairBinding[] memberValuePairBinding = methodAnnotation
                        .getAllMemberValuePairs();
                for (IMemberValuePairBinding iMemberValuePairBinding : memberValuePairBinding) {
                    String pairType = iMemberValuePairBinding.getName();
                    if ("name".equals(pairType)) {
                        String columnValue = (String)iMemberValuePairBinding.getValue();
                        if (!(iMemberValuePairBinding.isDefault() && "".equals(columnValue))) {
                            columnAnnotationForMethod.put(fieldNameFromMethod,
                                    columnValue.toLowerCase());
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the type that per-element handling uses. Plain types are their own base;
     * parameterized and array types use their first type argument or component, e.g.
     * List<Employee> gives Employee and int[] gives int; a type classed as MAP keeps itself as
     * base. A parameterized or array type with no recorded arguments raises GenerationException.
     */
    void setBaseType(TypeInfo typeInfo, MethodInfo methodInfo)
    {
        if (typeInfo.isParameterizedType() || typeInfo.isArrayType()) {
            if (typeInfo.getJavaType() == JavaType.MAP) {
                typeInfo.setBaseType(typeInfo);
            }
            else {
                List<TypeInfo> parameterizedType = typeInfo.getParameterizedType();
                if (parameterizedType == null || parameterizedType.size() <= 0) {
                    throw new GenerationException("Unable to set base type for non-parameterized type",
                            null, null, methodInfo);
                }
                typeInfo.setBaseType(parameterizedType.get(0));
            }
        }
        else {
            typeInfo.setBaseType(typeInfo);
        }
    }

    /**
     * Recursively fills typeInfo from a syntax type. Primitive and simple types are filled
     * directly; a parameterized type is first filled from its raw type and then gets a child
     * TypeInfo per type argument; an array gets JavaType.ARRAY and a single child for its
     * component. Other kinds, such as wildcard or qualified types, match no branch and leave
     * typeInfo unchanged.
     */
    void processType(Type type, TypeInfo typeInfo, MethodInfo methodInfo, int parameterPosition,
            boolean processingInputBean)
    {
        if (type.isPrimitiveType()) {
            setTypeInfoForPrimitive(type, typeInfo);
        }
        else if (type.isSimpleType()) {
            processSimpleType((SimpleType)type, typeInfo, methodInfo, parameterPosition,
                    processingInputBean);
        }
        else if (type.isParameterizedType()) {
            // The raw type goes through processSimpleType like any simple type, so the outer
            // class's name, package, Java type kind and import are set before the arguments are
            // read; a raw type of any other node kind is rejected.
            Type parameterizedType = ((ParameterizedType)type).getType();
            typeInfo.setParameterizedType(true);
            if (parameterizedType.isSimpleType()) {
                processSimpleType((SimpleType)parameterizedType, typeInfo, methodInfo,
                        parameterPosition, processingInputBean);
            }
            else {
                throw new RuntimeException("A new type class " + parameterizedType.getClass());
            }
            List<Type> list = ((ParameterizedType)type).typeArguments();
            List<TypeInfo> typeInfoList = new ArrayList<TypeInfo>();
            // Arguments are processed with the same position and input flag, so a bean inside
            // List<Employee> is recorded exactly as a bean parameter would be.
            for (Type typeArgument : list) {
                TypeInfo argumentTypeInfo = new TypeInfo();
                typeInfoList.add(argumentTypeInfo);
                processType(typeArgument, argumentTypeInfo, methodInfo, parameterPosition,
                        processingInputBean);
            }
            typeInfo.setParameterizedType(typeInfoList);
        }
        else if (type.isArrayType()) {
            ArrayType arrayType = (ArrayType)type;

            typeInfo.setArrayType(true);
            typeInfo.setJavaType(JavaType.ARRAY);
            // Names come from the resolved array binding, e.g. "int[]" or "java.lang.String[]".
            ITypeBinding binding = arrayType.resolveBinding();
            typeInfo.setTypeName(binding.getName());
            typeInfo.setQualifiedName(binding.getQualifiedName());

            List<TypeInfo> typeInfoList = new ArrayList<TypeInfo>();
            TypeInfo argumentTypeInfo = new TypeInfo();
            typeInfoList.add(argumentTypeInfo);
            processType(arrayType.getComponentType(), argumentTypeInfo, methodInfo,
                    parameterPosition, processingInputBean);
            // The component is stored in the parameterized-type list so setBaseType treats arrays
            // and generic collections alike.
            typeInfo.setParameterizedType(typeInfoList);

        }

    }

    /**
     * Walks a bean class and then its superclasses, merging what it finds into the shared maps.
     * Each level adds its column overrides, one entry to inheritedClassList, its qualifying public
     * fields, and its public getters ("get", or boolean "is", with no parameters) and setters (one
     * parameter). Existing keys are never replaced, so a subclass member hides a superclass member
     * with the same name or signature.
     */
    private void getInherited(SimpleType simpleType, ITypeBinding binding,
            LinkedList<String> inheritedClassList, Map<String, IVariableBinding> variableBindingMap,
            Map<String, IMethodBinding> getMethodBindingMap,
            Map<String, IMethodBinding> setMethodBindingMap, Map<String, String> columnOverrideMap)
    {
        addColumnOverrideToMap(binding, columnOverrideMap);
        // The entry added at every level is the name written in the original simple type node,
        // which is passed unchanged through the recursion.
        inheritedClassList.add(simpleType.getName().getFullyQualifiedName());

        IVariableBinding[] variableBindings = binding.getDeclaredFields();
        for (int i = 0; i < variableBindings.length; i++) {
            IVariableBinding currentVariable = variableBindings[i];
            String name = currentVariable.getName();
            if (variableBindingMap.containsKey(name) == false) {
                // we want to add only public variables
                if ((currentVariable.getModifiers() != Modifier.PUBLIC) || (currentVariable.getModifiers() == Modifier.STATIC)) {
                
                    continue;
                }
                variableBindingMap.put(name, currentVariable);
            }
        }

        IMethodBinding[] methodBindings = binding.getDeclaredMethods();
        for (int i = 0; i < methodBindings.length; i++) {
            IMethodBinding currentMethod = methodBindings[i];
            String name = currentMethod.getName();
            if (currentMethod.isSynthetic() || currentMethod.isConstructor()) {
                continue;
            }
            // The same exact-equality test applies to methods: public final, public static or
            // public synchronized methods are left out.
            if (currentMethod.getModifiers() != Modifier.PUBLIC) {
                continue;
            }
            // Keys include the property type, e.g. "getName(java.lang.String)" and
            // "setName(java.lang.String)", so overloads of one name stay apart and getters and
            // setters can later be paired by name and type.
            String methodName = getSignature(currentMethod);
            if (name.startsWith("get") && getMethodBindingMap.containsKey(methodName) == false
                    && applyParameterRule(currentMethod, 0)) {
                getMethodBindingMap.put(methodName, currentMethod);
            }
            else if (name.startsWith("is") && getMethodBindingMap.containsKey(methodName) == false
                    && applyParameterRule(currentMethod, 0)) {
                ITypeBinding returnTypeBinding = currentMethod.getReturnType();
                // An "is" method counts as a getter only when it returns boolean or
                // java.lang.Boolean; other "is" methods are ignored.
                if (simpleType.getAST().resolveWellKnownType("boolean").equals(returnTypeBinding)
                        || simpleType.getAST().resolveWellKnownType("java.lang.Boolean").equals(
                                returnTypeBinding)) {
                    getMethodBindingMap.put(methodName, currentMethod);
                }
            }
            else if (name.startsWith("set") && setMethodBindingMap.containsKey(methodName) == false
                    && applyParameterRule(currentMethod, 1)) {
                setMethodBindingMap.put(methodName, currentMethod);
            }
        }

        ITypeBinding superClass = binding.getSuperclass();
        // Recursion stops at java.lang.Object, at a missing superclass, and at any superclass in a
        // package starting with "java." or "javax.", so library base classes contribute no
        // properties.
        if (superClass != null
                && (!simpleType.getAST().resolveWellKnownType("java.lang.Object").equals(superClass))) {
            String packageName = superClass.getPackage().getName();
            if (packageName != null && !packageName.startsWith("java.")
                    && !packageName.startsWith("javax.")) {
                getInherited(simpleType, superClass, inheritedClassList, variableBindingMap,
                        getMethodBindingMap, setMethodBindingMap, columnOverrideMap);
            }
        }
    }

    /**
     * True when the method takes exactly parametersAllowed parameters.
     */
    private boolean applyParameterRule(IMethodBinding methodBinding, int parametersAllowed)
    {
        if (methodBinding.getParameterTypes().length == parametersAllowed) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Builds the key used in the accessor maps. Setters give name plus erased parameter types,
     * getters and "is" methods give name plus the erased return type in parentheses, e.g.
     * "setItems(java.util.List)" and "getItems(java.util.List)" for a List<String> property.
     * Methods named exactly "get" or "set" give just the name, and any other name is returned
     * bare.
     */
    private static String getSignature(IBinding binding)
    {
        StringBuilder builder = new StringBuilder();
        String name = binding.getName();
        builder.append(name);
        if ("set".equals(name) || "get".equals(name)){
        	// bare get/set methods are keyed by name only
        	return builder.toString();
        }
        
        if (name.startsWith("set")) {
            builder.append("(");
            ITypeBinding[] parameters = ((IMethodBinding)binding).getParameterTypes();
            for (int i = 0; i < parameters.length; i++) {
                if (i > 0) {
                    builder.append(',');
                }
                ITypeBinding paramType = parameters[i].getErasure();
                builder.append(paramType.getQualifiedName());
            }
            builder.append(')');
        }
        else if (name.startsWith("get") || name.startsWith("is")) {
            builder.append("(");
            ITypeBinding returnType = ((IMethodBinding)binding).getReturnType();
            ITypeBinding paramType = returnType.getErasure();
            builder.append(paramType.getQualifiedName());
            builder.append(")");
        }
        return builder.toString();
    }

    /**
     * Builds a BeanInformation for a bean type and attaches it to methodInfo. getInherited first
     * fills the field, getter, setter and override maps from the class hierarchy; accessor pairs
     * are turned into properties before public fields, because the accessor pass removes fields
     * that back a getter/setter pair and the field pass adds whatever remains.
     */
    void processBeanInformation(ITypeBinding simpleTypeBinding, MethodInfo methodInfo,
            SimpleType simpleType, int parameterPosition, boolean processingInputBean)
    {
        Map<String, IVariableBinding> variableBindingMap = new HashMap<String, IVariableBinding>();
        Map<String, IMethodBinding> setterMethodBindingMap = new HashMap<String, IMethodBinding>();
        Map<String, IMethodBinding> getterMethodBindingMap = new HashMap<String, IMethodBinding>();
        Map<String, String> columnOverrideMap = new HashMap<String, String>();
        LinkedList<String> inheritedClassList = new LinkedList<String>();

        getInherited(simpleType, simpleTypeBinding, inheritedClassList, variableBindingMap,
                getterMethodBindingMap, setterMethodBindingMap, columnOverrideMap);
        BeanInformation beanInformation = new BeanInformation();
        beanInformation.setBeanInheritanceList(inheritedClassList);
        extractBeanPropertyInformationFromMethods(simpleType, variableBindingMap,
                setterMethodBindingMap, getterMethodBindingMap, columnOverrideMap, beanInformation,
                methodInfo);
        extractBeanPropertyInformationFromFields(simpleType, variableBindingMap, columnOverrideMap,
                beanInformation);

        // Input beans are keyed by parameter position and output beans by the bean's qualified
        // name.
        if (processingInputBean) {
            methodInfo.addInputBeanInfo(parameterPosition, beanInformation);
        }
        else {
            methodInfo.addOutputBeanInfoMap(simpleTypeBinding.getQualifiedName(), beanInformation);
        }
    }

    private void extractBeanPropertyInformationFromFields(SimpleType simpleType,
            Map<String, IVariableBinding> variableBindingMap, Map<String, String> columnOverrideMap,
            BeanInformation beanInformation)
    {
        Set<String> publicFieldsSet = variableBindingMap.keySet();

        for (String fieldName : publicFieldsSet) {
            String propertyName = fieldName.toLowerCase();
            IVariableBinding fieldBinding = variableBindingMap.get(fieldName);
            TypeInfo typeInfo = getFieldInfo(fieldName, fieldBinding, simpleType);
            String columnAnnotation = getColumnAnnotation(fieldBinding);
            String overriddenPropertyName = propertyName;
            // An override wins over the field's own Column annotation; the lookup uses the
            // lowercased field name, so field firstName is looked up as "firstname".
            String columnOverrideName = columnOverrideMap.get(propertyName);
            if (columnOverrideName != null) {
                overriddenPropertyName = columnOverrideName;
            }
            else if (columnAnnotation != null) {
                overriddenPropertyName = columnAnnotation;

            }
            BeanPropertyInformation beanProperty = new BeanPropertyInformation();
            beanProperty.setPropertyTypeInfo(typeInfo);
            beanProperty.setField(fieldName);
            beanProperty.setCaseSensitivePropertyName(fieldName);
            beanProperty.setDerivedProperty(true);
            beanInformation.addBeanPropertyMap(overriddenPropertyName.toLowerCase(), beanProperty);

            String generatedKeysAnnotationOnFields = getGeneratedKeyInformation(fieldBinding,
                    overriddenPropertyName);
            if (generatedKeysAnnotationOnFields != null) {
                beanInformation.addAutoGeneratedKeys(generatedKeysAnnotationOnFields);
            }

            BeanPropertyInformation beanPropertyWithoutAnnotation = new BeanPropertyInformation();
            beanPropertyWithoutAnnotation.setPropertyTypeInfo(typeInfo);
            beanPropertyWithoutAnnotation.setField(fieldName);
            beanPropertyWithoutAnnotation.setCaseSensitivePropertyName(fieldName);
            beanInformation.addBeanPropertyMap(propertyName.toLowerCase(),
                    beanPropertyWithoutAnnotation);
        }
    }

    /**
     * Pairs each getter with its setter and records a property for each pair. Problems are
     * gathered into one error string on beanInformation instead of being thrown: a getter without
     * setter, a public field beside accessors when that is not allowed, Column names that differ
     * between getter and setter or getter and field, and setters left without a getter. Setters
     * are removed from their map as they are matched, which is what lets the final orphan check
     * work.
     */
    private void extractBeanPropertyInformationFromMethods(SimpleType simpleType,
            Map<String, IVariableBinding> variableBindingMap,
            Map<String, IMethodBinding> setterMethodBindingMap,
            Map<String, IMethodBinding> getterMethodBindingMap, Map<String, String> columnOverrideMap,
            BeanInformation beanInformation, MethodInfo methodInfo)
    {
        Set<String> getterMethodsSet = getterMethodBindingMap.keySet();
        final StringBuilder errorBuffer = new StringBuilder();
        for (String getterMethodSignature : getterMethodsSet) {
        	// A method named just "get" marks the bean as a parameter wrapper rather than adding a
        	// property; a bare "set" is consumed with it, so it is not reported as an orphan
        	// setter.
        	if (getterMethodSignature.equals("get")){
        		// bare get/set methods mark the bean as a parameter wrapper
        		IMethodBinding setterMethodBinding = setterMethodBindingMap.remove("set");
				beanInformation.setParameterWrapperForGetMethod("get");
        		if (setterMethodBinding != null){
                    beanInformation.setParameterWrapperForSetMethod("set");
        		}
        		continue;
        	}
            String propertyName = getPropertyName(getterMethodSignature, methodInfo);
            String setterMethodSignature = getSetterMethodName(getterMethodSignature, methodInfo);
            // Removing rather than reading the setter means any setter still in the map after the
            // loop had no matching getter.
            IMethodBinding setterMethodBinding = setterMethodBindingMap.remove(setterMethodSignature);

            IMethodBinding getterMethodBinding = getterMethodBindingMap.get(getterMethodSignature);
            // A getter whose type-matched setter is missing is skipped, e.g. getAge(int) when only
            // setAge(java.lang.Integer) exists; the error is recorded unless orphans are ignored.
            if (setterMethodBinding == null) {
            	if (! ignoreOrphanGetterSetterMethods_){
            		errorBuffer.append("\n Missing corresponging setter method for method " + getterMethodSignature);
            	}
                continue;
            }
            //if public field exist error
            String columnAnnotationOnPublicFields = null;
            // The lookup uses the case-sensitive property name, so field "firstName" pairs with
            // getFirstName but field "FirstName" does not. The field is removed once the setter
            // has matched, even if a later check rejects the property, so the field pass never
            // turns it into a separate property.
            IVariableBinding variableBinding = variableBindingMap.remove(getPropertyName(
                    getterMethodSignature, methodInfo));
            if (variableBinding != null) {
                if (allowGetterSetterMethodWithPublicField_ == false) {
                    errorBuffer.append("\n Public field is not valid with public accessor and mutator methods "
                            + setterMethodSignature);
                    continue;
                }
                columnAnnotationOnPublicFields = getColumnAnnotation(variableBinding);
            }

            TypeInfo typeInfo = getTypeInfo(propertyName, getterMethodBinding.getReturnType(),
                    simpleType);
            String columnAnnotationOnGetterMethod = getColumnAnnotation(getterMethodBinding);
            String columnAnnotationOnSetterMethod = getColumnAnnotation(setterMethodBinding);
            if (columnAnnotationOnGetterMethod != null && columnAnnotationOnSetterMethod != null
                    && !columnAnnotationOnGetterMethod.equals(columnAnnotationOnSetterMethod)) {
                errorBuffer.append("\n Annotation value on getter "
                        + columnAnnotationOnGetterMethod + "and setter methods "
                        + columnAnnotationOnSetterMethod + " is different ");
                continue;
            }
            if (columnAnnotationOnGetterMethod != null && columnAnnotationOnPublicFields != null
                    && !columnAnnotationOnGetterMethod.equals(columnAnnotationOnPublicFields)) {
                errorBuffer.append("\n Annotation value on getter "
                        + columnAnnotationOnGetterMethod + " and field "
                        + columnAnnotationOnPublicFields + " is different ");
                continue;
            }

            // Name priority is column override, then getter Column, then setter Column, then the
            // public field's Column, else the property name. With getFirstName marked
            // @Column(name="FNAME") and no override, the property is stored under "fname".
            String overriddenPropertyName = propertyName;
            String columnOverrideName = columnOverrideMap.get(propertyName);
            if (columnOverrideName != null) {
                overriddenPropertyName = columnOverrideName;
            }
            else if (columnAnnotationOnGetterMethod != null) {
                overriddenPropertyName = columnAnnotationOnGetterMethod;
            }
            else if (columnAnnotationOnSetterMethod != null) {
                overriddenPropertyName = columnAnnotationOnSetterMethod;
            }
            else if (columnAnnotationOnPublicFields != null) {
                overriddenPropertyName = columnAnnotationOnPublicFields;
            }

            // The derived entry keeps the chosen name as its case-sensitive name and uses read and
            // write method names without their type parts.
            BeanPropertyInformation beanProperty = new BeanPropertyInformation();
            beanProperty.setPropertyTypeInfo(typeInfo);
            beanProperty.setField(null);
            beanProperty.setReadMethod(getMethodNameFromSignature(getterMethodSignature));
            beanProperty.setWriteMethod(getMethodNameFromSignature(setterMethodSignature));
            beanProperty.setDerivedProperty(true);
            beanProperty.setCaseSensitivePropertyName(overriddenPropertyName);
            beanInformation.addBeanPropertyMap(overriddenPropertyName.toLowerCase(), beanProperty);

            // The getter's GeneratedKey annotation is checked first and the setter's only when the
            // getter has none; either way the recorded key is the chosen property name.
            String generatedKeysAnnotationOnMethod = getGeneratedKeyInformation(getterMethodBinding,
                    overriddenPropertyName);
            if (generatedKeysAnnotationOnMethod == null) {
                generatedKeysAnnotationOnMethod = getGeneratedKeyInformation(setterMethodBinding,
                        overriddenPropertyName);
            }

            if (generatedKeysAnnotationOnMethod != null) {
                beanInformation.addAutoGeneratedKeys(generatedKeysAnnotationOnMethod);
            }
            // A second entry under the plain property name is always added without the derived
            // flag, mirroring the field pass.
            BeanPropertyInformation beanPropertyWithoutAnnotation = new BeanPropertyInformation();
            beanPropertyWithoutAnnotation.setPropertyTypeInfo(typeInfo);
            beanPropertyWithoutAnnotation.setField(null);
            beanPropertyWithoutAnnotation.setReadMethod(getMethodNameFromSignature(getterMethodSignature));
            beanPropertyWithoutAnnotation.setWriteMethod(getMethodNameFromSignature(setterMethodSignature));
            beanPropertyWithoutAnnotation.setCaseSensitivePropertyName(propertyName);
            beanInformation.addBeanPropertyMap(propertyName.toLowerCase(),
                    beanPropertyWithoutAnnotation);
        }
        // Setters still in the map had no getter of matching name and type; each is reported
        // unless orphans are ignored.
        if (! ignoreOrphanGetterSetterMethods_){
            Set<String> setterMethodKeys = setterMethodBindingMap.keySet();
            if (setterMethodKeys.size() > 0) {
                for (String setterMethodKey : setterMethodKeys) {
                    errorBuffer.append("\n Accessor method not found for " + setterMethodKey);
                }
            }
        }
        // The error string is set only when something was recorded, so a bean with no problems
        // leaves it unset.
        if (errorBuffer.length() > 0) {
            beanInformation.setErrorString(errorBuffer.toString());
        }
    }

    /**
     * Returns the given property name when the binding carries a GeneratedKey annotation and null
     * otherwise; the annotation's members are not read.
     */
    private String getGeneratedKeyInformation(IBinding typeBinding, String property)
    {
        IAnnotationBinding[] methodAnnotationArray = typeBinding.getAnnotations();
        for (IAnnotationBinding methodAnnotation : methodAnnotationArray) {
            String qualifiedName = methodAnnotation.getAnnotationType().getQualifiedName();

            if ("com.ibm.pdq.annotation.GeneratedKey".equals(qualifiedName)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Fills TypeInfo for a primitive type such as int, marking it primitive-or-wrapper; the Java
     * type kind is looked up by the primitive's name alone, with no AST or binding passed.
     */
    void setTypeInfoForPrimitive(Type type, TypeInfo typeInfo)
    {
        typeInfo.setPrimitiveOrWrapper(true);
        ITypeBinding binding = type.resolveBinding();
        typeInfo.setTypeName(binding.getName());
        String qualifiedName = binding.getQualifiedName();
        typeInfo.setQualifiedName(qualifiedName);
        typeInfo.setJavaType(TypeHelper.getJavaType(qualifiedName, null, null, bindingsMap_));

    }

    /**
     * Adds binaryName to the class's imports unless the type has no package or its binary name
     * starts with "java.lang", which also covers subpackages such as java.lang.reflect. Binary
     * names of nested types use '$', e.g. "a.b.Outer$Inner".
     */
    void addImportStatement(String packageName, String binaryName)
    {
        if (packageName != null && !"".equals(packageName)) {
            if (binaryName != null && !binaryName.startsWith("java.lang")) {
                classInfo_.addImportDeclaration(binaryName);
            }
        }
    }

}
