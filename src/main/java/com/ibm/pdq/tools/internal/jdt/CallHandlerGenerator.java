/*
 * Emits the Java source text of a nested static call-handler class into a caller-supplied
 * StringBuilder, one line at a time, in call order. generateCallHandler writes the class header
 * and a handleCall method whose generated body first obtains a StoredProcedureResult. When
 * parameter metadata reports OUT or INOUT parameters, it also emits statements that copy each such
 * value from the CallableStatement back into the caller's Map or bean argument. It ends with a
 * return statement that converts the result to the declared return type. The map and bean helpers
 * emit a local cast of an argument only once per argument position, tracked in shared boolean
 * arrays. generateCstmtGetterMethodString turns a JavaType into the matching CallableStatement
 * getter expression.
 */
package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.internal.db.ParameterInfoArray;
import com.ibm.pdq.runtime.internal.db.SqlParameterInfo;
import com.ibm.pdq.runtime.statement.JavaType;
import com.ibm.pdq.tools.exception.GenerationException;

import java.sql.ParameterMetaData;
import java.util.List;

/**
 * Generate the call handler class.
 * 
 */
public class CallHandlerGenerator
{
    private static final String   copyrightNotice       = "\u00A9 Copyright Example Corp. 2006, 2007";

    /**
     * Reference to object that builds the String representing the class implementation.
     */
    private StringBuilder         stringBuilder_;

    /**
     * Construct.
     * 
     * @param classInfo
     * @param stringBuilder
     */
    public CallHandlerGenerator(ClassInfo classInfo, StringBuilder stringBuilder)
    {
        // Only the reference is kept, so every generated line lands directly in the caller's
        // builder, after whatever the caller has already written there.
        stringBuilder_ = stringBuilder;
    }

    /**
     * Generate all the code for the call handler subclass.
     * 
     * @param methodInfo
     * @param returnType
     */
    public void generateCallHandler(MethodInfo methodInfo, TypeInfo returnType)
    {
        // The loops below treat list index i as JDBC parameter i + 1 and look up its mode in the
        // metadata array at the same index.
        ParameterInfoArray parameterInfoArray = methodInfo.getParameterInfoArray();
        
        // This has the host variables. 
        int parmCount = parameterInfoArray.getSqlParameterInfo().size();
        
        // To determine whether to create a return list or iterator, etc. 
        TypeInfo baseReturnType = returnType.getBaseType();
        
        String baseReturnTypeNameToUse = TypeHelper.getTypeNameForGenerics(baseReturnType);
        String returnTypeName = TypeHelper.getTypeNameForGenerics(returnType);     
               
        // Example output: "public static class FooHandler extends
        // BaseGeneratorCallHandler<List<Emp>>", with the generics-aware name used as the type
        // argument.
        stringBuilder_.append("  public static class "  + methodInfo.getCallHandlerClassName() + " extends BaseGeneratorCallHandler<" + returnTypeName + ">\n");
        stringBuilder_.append("  {\n");
        stringBuilder_.append("    public " +  returnTypeName + " handleCall (CallableStatement cstmt, Object... parameters) throws java.sql.SQLException\n");
        stringBuilder_.append("    {\n");
        // All OUT-value reads emitted below follow this line in the generated method, so they run
        // after getStoredProcedureResult has been given the statement.
        stringBuilder_.append("      StoredProcedureResult storedProcedureResult = getStoredProcedureResult (cstmt, " + methodInfo.getStatementDescriptorInstanceName() + ", parameters);\n");

        int outParmCount = 0;        
        MetaDataInfo parameterMetaData = methodInfo.getParameterMetaDataInfo();
        // Without metadata no copy-back code is emitted at all, and the handler only returns the
        // result.
        if (parameterMetaData != null)
        {
            int[] sqlParamMode = parameterMetaData.getSqlParmMode();
                        
            // OUT and INOUT parameters are the ones that return a value.
            for (int index=0; index < parmCount; index++)
            {
                int parmMode = sqlParamMode[index];                
                if (parmMode == ParameterMetaData.parameterModeOut || parmMode == ParameterMetaData.parameterModeInOut)
                {
                    outParmCount++;
                }
            }
            
            if (outParmCount > 0)
            {
                List<TypeInfo>          parameterList = methodInfo.getParameterList();
                int                     numberOfParameters = parameterInfoArray.getSqlParameterInfo().size();                
                              
                // One flag per argument position, so an argument is cast into a local only once
                // even when several OUT markers write into it; two markers bound to argument 1
                // give one cast line and then two assignment lines.
                boolean[]               generateMapCast = new boolean[numberOfParameters];
                boolean[]               generateBeanCast = new boolean[numberOfParameters];
                
                int parameterPositionZeroBased = 0;
                TypeInfo typeInfo = null;
                String hostVariableName = null;
                
                // Second pass emits the copy-back statements in marker order, skipping IN
                // parameters.
                for (int index=0; index < parmCount; index++)
                {
                    int parmMode = sqlParamMode[index];
                    if (parmMode == ParameterMetaData.parameterModeOut || parmMode == ParameterMetaData.parameterModeInOut)
                    {
                        SqlParameterInfo                                currentParameterInfo = parameterInfoArray.getSqlParameterInfo().get(index);
                        SqlParameterInfo.ParameterEntryInfoInSQL        parameterType = currentParameterInfo.getParameterEntryTypeInSQLString();

                        // Zero-based position of the Java method argument this marker is bound to;
                        // it picks the bean description in both cases below.
                        parameterPositionZeroBased = currentParameterInfo.getParameterPositionZeroBased();
                        switch (parameterType)
                        {
                            // Host-variable markers take their declared type from the first method
                            // argument, and map writes go into parameters[0].
                            case isHostVariable__:
                                typeInfo = parameterList.get(0);
                                hostVariableName = currentParameterInfo.getHostVariableName();
                                    
                                if (typeInfo.getJavaType() == JavaType.MAP)
                                { 
                                    // index + 1 converts the zero-based marker index to the
                                    // one-based JDBC index, e.g. the third marker reads
                                    // cstmt.getObject (3).
                                    generateCallHandlerMap(generateMapCast, (index + 1), 0, hostVariableName);
                                }
                                else
                                {
                                    generateCallHandlerBean(methodInfo, generateBeanCast, hostVariableName, (index + 1), 0, typeInfo, methodInfo.getInputBeanInfo().get(parameterPositionZeroBased));
                                }
                                
                                break;
                                
                            // Here the marker's own argument position selects both the declared
                            // type and the parameters[] slot that receives the value.
                            case isBean_OR_Map__:
                                typeInfo = parameterList.get(parameterPositionZeroBased);
                                hostVariableName = currentParameterInfo.getHostVariableName();
                                    
                                if (typeInfo.getJavaType() == JavaType.MAP)
                                { 
                                    generateCallHandlerMap(generateMapCast, (index + 1), parameterPositionZeroBased, hostVariableName);
                                }
                                else
                                {
                                    generateCallHandlerBean(methodInfo, generateBeanCast, hostVariableName, (index + 1), parameterPositionZeroBased, typeInfo, methodInfo.getInputBeanInfo().get(parameterPositionZeroBased));
                                }
                                
                                // The switch has no default, so any other entry kind emits nothing
                                // for that OUT marker.
                                break;                          
                        } 
                    }
                }
            }   
        }
  
        // Return the selected type.
        JavaType               returnJavaType = returnType.getJavaType();
        if (returnJavaType == JavaType.STOREDPROCEDURERESULT)
        {                
            // A StoredProcedureResult return type is handed back unchanged, with no accessor call.
            stringBuilder_.append("      return storedProcedureResult;\n");
        }
        else
        {
            stringBuilder_.append("      return storedProcedureResult.");
            // Each branch emits only the accessor name and opening parenthesis; the argument and
            // closing parenthesis are appended after the switch. An unlisted return kind throws
            // and leaves the class header already written in the builder.
            switch (returnJavaType)
            {
                case LIST:
                    stringBuilder_.append("getList (");
                    break;
                    
                case ITERATOR:
                    stringBuilder_.append("getIterator (");
                    break;
                
                case ARRAY:
                    stringBuilder_.append("getArray (");
                    break;

                case BEAN:
                    stringBuilder_.append("getIterator (");
                    break;
                    
                case MAP:
                    stringBuilder_.append("getIterator (");
                    break;

                case JDBCRESULTSET:
                    stringBuilder_.append("getResults (");
                    break;
                    
                default:
                    throw new GenerationException("Add more types ", null, null, methodInfo);
            }
                    
            JavaType    baseJavaType = baseReturnType.getJavaType();
            // Example: List<Emp> yields "getList (Emp.class);", while an Iterator of Map yields
            // "getIterator ();" with no class literal.
            if ((baseJavaType != JavaType.MAP) && (baseJavaType != JavaType.JDBCRESULTSET))
            {
                stringBuilder_.append(baseReturnTypeNameToUse + ".class");
            }
            
            stringBuilder_.append(");\n");            
        }
        
        // Closes the generated handleCall method and then the nested class.
        stringBuilder_.append("    }\n");
        stringBuilder_.append("  }\n");
    }
    
    /**
     * Emits the Map cast the first time a position is seen, then a put keyed by the host variable
     * name; position 1, name "total", column 2 gives "parmMap1.put ("total", cstmt.getObject
     * (2));". Values always go in as Object, whatever the SQL type.
     */
    private void generateCallHandlerMap(boolean[] generateMapCast, int column, int paramPosition, String hostVariableName)
    {
        if (!generateMapCast[paramPosition])
        {
            stringBuilder_.append("      Map<String, Object> parmMap" + paramPosition + " = (Map<String, Object>) parameters[" + paramPosition + "];\n");
            generateMapCast[paramPosition] = true;
        }    
        
        stringBuilder_.append("      parmMap" + paramPosition + ".put (\"" + hostVariableName + "\", cstmt.getObject (" + column + "));\n");         
    }
    
    /**
     * Generate code to get the bean fields.
     *  
     * @param methodInfo
     * @param generateBeanCast 
     * @param hostVariableName
     * @param column
     * @param paramPosition
     * @param beanType
     * @param beansInfoForInputParameter 
     */
    private void generateCallHandlerBean(MethodInfo methodInfo, boolean[] generateBeanCast, String hostVariableName, int column, int paramPosition, TypeInfo beanType, BeanInformation beansInfoForInputParameter)
    {
        // An invalid bean aborts generation, and the bean's own error string goes into the
        // message.
        if (!beansInfoForInputParameter.isValidBean())
        {
            throw new GenerationException("Problems found in the bean " + beansInfoForInputParameter.getErrorString(), null, null, methodInfo);
        }             
        
        JavaType                    javaType = null;
        // The lookup is case-sensitive. When no property matches, nothing is emitted for this
        // marker, neither the cast nor an assignment.
        BeanPropertyInformation     property = beansInfoForInputParameter.getPropertyUsingCaseSensitiveName(hostVariableName);        
        if (property != null)
        {
            javaType = property.getPropertyTypeInfo().getJavaType(); 

            // The same local name is used by the cast line and by every assignment for this
            // argument position.
            String currentBeanName = "bean" + paramPosition;           
            if (!generateBeanCast[paramPosition])
            {                
                // The plain type name is used here, unlike the generics-aware name used in the
                // class header.
                stringBuilder_.append("      " + beanType.getTypeName() + " " + currentBeanName + " = (" + beanType.getTypeName() + ") parameters[" + paramPosition + "];\n");
                generateBeanCast[paramPosition] = true;
            }                
            
            generateCodeToSetBeanField(methodInfo, beanType, beansInfoForInputParameter, currentBeanName, hostVariableName, column, javaType);
        }        
    }
    
    /**
     * Generate code to set the field in the bean.
     *
     * @param methodInfo
     * @param beanType
     * @param beansInfoForInputParameter
     * @param currentBeanName
     * @param hostVariableName
     * @param column
     * @param javaType
     */
    private void generateCodeToSetBeanField(MethodInfo methodInfo, TypeInfo beanType, BeanInformation beansInfoForInputParameter, String currentBeanName, String hostVariableName, int column, JavaType javaType)
    {
        String          setterName = null;
        boolean         setUsingWriteMethod = false;
               
        // The getter expression is built before any setter is chosen, so an unsupported property
        // type aborts generation even when no assignment would be written.
        String getFromCstmtString = generateCstmtGetterMethodString(javaType, column, methodInfo);        
        BeanPropertyInformation property = beansInfoForInputParameter.getPropertyUsingCaseSensitiveName(hostVariableName);
        if (property != null)
        {
            // Prefer to use the JavaBean attribute set method if there is one. 
            if ((setterName = property.getWriteMethod()) != null)
            {
                setUsingWriteMethod = true;
            }

            // Try to use the field of the JavaBean.
            else
            {
                setterName = property.getField();
            }
        }
        
        // If no write method, and no field then we check for a parameter wrapper set method.  If there is one use it. 
        String setParameterWrapper;
        // The wrapper receives the host variable name as a string key plus the value, e.g.
        // bean1.<wrapper>("total", cstmt.getInt (2)).
        if ((setterName == null) && ((setParameterWrapper = beansInfoForInputParameter.getParameterWrapperForSetMethod()) != null))
        {
            stringBuilder_.append("      " + currentBeanName + "." + setParameterWrapper + "(\"" + hostVariableName + "\", "  + getFromCstmtString + ");\n");        
            return;            
        }
                
        // Punt.  The user really needs to specify a setter or a field.
        if (setterName == null)
        {
            // With no setter, field or wrapper, nothing is emitted, and this OUT value is not
            // copied into the bean.
            return;
        }
                    
        if (setUsingWriteMethod)
        {
            // Write-method form, e.g. "bean1.setTotal(cstmt.getInt (2));".
            stringBuilder_.append("      " + currentBeanName + "." + setterName + "(" + getFromCstmtString + ");\n");   
        }
        else
        {
            // Field form, e.g. "bean1.total = cstmt.getInt (2);".
            stringBuilder_.append("      " + currentBeanName + "." + setterName + " = " + getFromCstmtString + ";\n");   
        }
    }    
           
    /**
     * Generate the string for the getter method.
     * 
     * @param javaType
     * @param key
     * @param methodInfo 
     * @return java code to do the get.
     */
    String generateCstmtGetterMethodString (JavaType javaType, Object key, MethodInfo methodInfo)
    {
        // Boxed types wrap the getter in testNull together with cstmt.wasNull (). Because Java
        // evaluates arguments left to right, wasNull runs after the getter it reports on. SIMPLE_
        // types return the raw getter value.
        switch(javaType)
        {
            case BIGDECIMAL:
                return "cstmt.getBigDecimal (" + key + ")";
                
            case BLOB:
                return "cstmt.getBlob (" + key + ")";                
                
            case SIMPLE_BOOLEAN:
                return "cstmt.getBoolean (" + key + ")";                 
                                
            case BOOLEAN:
                return "testNull (cstmt.getBoolean (" + key + "), cstmt.wasNull ())";

            case SIMPLE_BYTE:
            		return "cstmt.getByte (" + key + ")";

            case BYTE:
                return "testNull (cstmt.getByte (" + key + "), cstmt.wasNull ())";

            // Both byte-array kinds use getBytes with no testNull wrapper.
            case SIMPLE_BYTE_ARRAY:
            case BYTE_ARRAY:
                return "cstmt.getBytes (" + key + ")";

            case CLOB:
                return "cstmt.getClob (" + key + ")";
                            	
            case SIMPLE_DOUBLE:
            	return "cstmt.getDouble (" + key + ")";
            	
            case DOUBLE:
                return "testNull (cstmt.getDouble (" + key + "), cstmt.wasNull ())";
            
            case DATE:
                return "cstmt.getDate (" + key + ")";
                
            case TIME:
                return "cstmt.getTime (" + key + ")";                

            case TIMESTAMP:
                return "cstmt.getTimestamp (" + key + ")";
                
            case SIMPLE_FLOAT:
            	return "cstmt.getFloat (" + key + ")";                
                
            case FLOAT:
                return "testNull (cstmt.getFloat (" + key + "), cstmt.wasNull ())";
                                
            case SIMPLE_INTEGER:
                return "cstmt.getInt (" + key + ")";                              
            
            case INTEGER:
                return "testNull (cstmt.getInt (" + key + "), cstmt.wasNull ())";
                
            case SIMPLE_LONG:
                return "cstmt.getLong (" + key + ")";                    
                
            case LONG:
                return "testNull (cstmt.getLong (" + key + "), cstmt.wasNull ())";                
                                          
            case SIMPLE_SHORT:
                return "cstmt.getShort (" + key + ")";                
                
            case SHORT:
                return "testNull (cstmt.getShort (" + key + "), cstmt.wasNull ())";                              
                
            // CHARACTER goes through testNull with getString, while SIMPLE_CHAR and STRING below
            // return the getString value directly.
            case CHARACTER:
                return "testNull (cstmt.getString (" + key + "), cstmt.wasNull ())";                  
                
            case SIMPLE_CHAR:
            case STRING:    
            		return "cstmt.getString (" + key + ")";
            		
            case INPUTSTREAM:
            		return "cstmt.getBinaryStream (" + key + ")";
                
            case READER:
            		return "cstmt.getCharacterStream (" + key + ")";
            case OBJECT:
                return "cstmt.getObject (" + key + ")";
                
            // Any JavaType not listed, such as a collection kind, aborts generation with a
            // GenerationException naming the type.
            default:
                throw new GenerationException("Unkown type " + javaType, null, null, methodInfo);
        }        
    }    
}
