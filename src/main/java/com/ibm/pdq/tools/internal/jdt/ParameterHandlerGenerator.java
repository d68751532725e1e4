package com.ibm.pdq.tools.internal.jdt;

import com.ibm.pdq.runtime.internal.db.ParameterInfoArray;
import com.ibm.pdq.runtime.internal.db.SqlParameterInfo;
import com.ibm.pdq.runtime.statement.JavaType;
import com.ibm.pdq.runtime.statement.SqlStatementType;
import com.ibm.pdq.tools.exception.GenerationException;

import java.sql.ParameterMetaData;
import java.sql.Types;
import java.util.List;

/**
 * Generates the parameter handler class
 *
 */
public class ParameterHandlerGenerator
{
	/**
	 * Copyright
	 */
	static private final String copyrightNotice = "\u00a9 Copyright Sample Software 2006, 2007";
	
	/**
	 * The buffer containing the Java code to be inserted into the class in the final step
	 */
	private StringBuilder stringBuilder_;

	/**
	 * The ClassInfo for the java type to generate code for
	 */
	private ClassInfo classInfo_;
	
	/**
	 * ParameterHandlerGenerator constructor
	 *
	 * @param classInfo the ClassInfo for the class to update
	 * @param stringBuilder the StringBuilder with the updated class to which the generated code is to be appended
	 */
	public ParameterHandlerGenerator (ClassInfo classInfo, StringBuilder stringBuilder)
	{
		stringBuilder_ = stringBuilder;
		classInfo_ = classInfo;
	}
	
	/**
	 * Generate the parameter handler.
	 *
	 * @param methodInfo the current method information.
	 * @param parameterList the type information of the method parameters
	 */
	public void generateParameterHandler (MethodInfo methodInfo, List<TypeInfo> parameterList)
	{
	 	// Call Statements require additional processing for output parameters - check here for a call statement.	 	 		
	    boolean isCall = methodInfo.getSqlStatementType() == SqlStatementType.CALL;
	   
	    // The generated text is a nested static class with a single handleParameters method. The
	    // appends here and at the end must bracket everything generateParmHandlerInputParm writes,
	    // or the emitted source will not compile.
	    stringBuilder_.append ("  public static class " + methodInfo.getParameterHandlerClassName() + " extends BaseParameterHandler \n"); 
	    stringBuilder_.append ("  {\n");	 	 	
	 	stringBuilder_.append ("    public void handleParameters (PreparedStatement stmt, Object... parameters) throws SQLException\n");
	    stringBuilder_.append ("    {\n");
	    	
	 	MetaDataInfo metaDataInfo = methodInfo.getParameterMetaDataInfo();
	 	int[] sqlType = metaDataInfo.getSqlType();
		// Generate individual parameters/fields 
		generateParmHandlerInputParm (sqlType, metaDataInfo.getSqlPrecision(), metaDataInfo.getSqlScale(),
		                              metaDataInfo.getSqlParmMode(), isCall, methodInfo.getParameterInfoArray(), parameterList, methodInfo);       										 	
								 
   	    stringBuilder_.append ("    }\n");
   	    stringBuilder_.append ("  }\n\n");   	 
	}
			
	/**
	 * This method writes the source code that will set the specified parameters.
	 * 
	 * @param jdbcSQLTypeArray an array of the JDBC types for the parameters to the method
	 * @param precisionArray an array of the lengths for the parameters to the method
	 * @param scaleArray an array of the decimal lengths for the parameters to the method
	 * @param parmModeArray an array of the parameter modes (In, out or inout) for the parameters to the method
	 * @param isCall a boolean indicating whether or not this is an SQL Call statement
	 * @param parameterInfoArray the information on the parameters found in the SQL statement
	 * @param parameterList the type information of the method parameters
	 * @param methodInfo the MethodInfo for the current sql statement
	 */									
	private void generateParmHandlerInputParm (int[] jdbcSQLTypeArray, int[] precisionArray, int[] scaleArray,
										   int[] parmModeArray, boolean isCall, ParameterInfoArray parameterInfoArray,
   							List<TypeInfo> parameterList, MethodInfo methodInfo)
	{		       		
		String stmtType = "stmt";			
		 																				
		//The following code applies only to Call statements, and generates output parameter definitions.
		if (isCall)
		{		 
			// Only runs for CALL statements. Every OUT and INOUT parameter is registered before
			// any value is set. The JDBC index is index+1 because JDBC numbers parameters from 1;
			// for example, array slot 0 registers parameter 1.
			for (int index=0; index < parmModeArray.length; index++)
			{				
				int sqlParmModeForCol = parmModeArray [index];				
			    // Handle In/Out and Out parameters next.
				if (sqlParmModeForCol == ParameterMetaData.parameterModeOut || sqlParmModeForCol == ParameterMetaData.parameterModeInOut)
		        {	
				    int sqlType = jdbcSQLTypeArray[index];
					// handle the special case - if a numeric or decimal type, these require a scale value, not just a type
		        	if (sqlType == Types.DECIMAL || sqlType == Types.NUMERIC)
		        	    stringBuilder_.append ("      registerOutParameter (stmt, " + (index+1) + ", " +
		        	                          TypeHelper.getJdbcSQLTypeString(sqlType) +
		        	                          ", " + scaleArray[index] + ");\n");
		            else
		            	// For all other types, use this form of the call 
		                stringBuilder_.append ("      registerOutParameter (stmt, " + (index+1) + ", " +
					    TypeHelper.getJdbcSQLTypeString(sqlType) + ");\n");
		        }																					
			}						
		}
		
		// Get the number of parameters (not necessarily the same as the number of input parameters - this could 
		//  be a select statement and the number of result set columns is equal to the number of parameters
		// here is where we know what kind of parameters we have
		int numParms = parameterInfoArray.getSqlParameterInfo().size();
		
		// Process each parameter
		int parameterPositionZeroBased = 0; // this is the java parameter position zero based
		String hostVariableName = null; // this is the host variable name
		
		// cast object to map only once in handler: one flag a Java parameter
		int numJavaParms = (parameterList == null) ? 0 : parameterList.size();
		// These hold one flag per Java parameter, indexed by its zero-based position. They make
		// sure the bean or map local for a parameter is declared only once, because declaring the
		// same local twice in the generated method would not compile.
		boolean[] generateMapCast = new boolean[numJavaParms];
		boolean[] generateBeanCast = new boolean[numJavaParms];
		
		TypeInfo typeInfo = null;
		
		if (parameterList != null && parameterList.size() > 0)
		{
			typeInfo = parameterList.get(0);
		}
		JavaType parameterizedJavaType = null;
		boolean updateMany = false;
		
		// Outside QOC generation, host variables are resolved against the element type in three
		// cases: the first Java parameter is a List, an Iterator, or an array whose base type is
		// not Object. An Object[] first parameter leaves updateMany false.
		if (!classInfo_.isGenerateForQOC() && typeInfo != null 
				&& (typeInfo.isParameterizedType() || typeInfo.isArrayType()))
		{
			parameterizedJavaType = typeInfo.getJavaType();
			TypeInfo baseType = typeInfo.getBaseType();
						
			if (parameterizedJavaType == JavaType.LIST ||
            	(parameterizedJavaType == JavaType.ARRAY && ((baseType.getJavaType() != JavaType.OBJECT)))||
            	parameterizedJavaType == JavaType.ITERATOR)
			{
				updateMany =true;
			}	
		}
		
		// This loop runs over SQL parameters, not Java parameters. The metadata arrays and
		// parmModeArray are read at the same index, so they must have one entry per SQL parameter.
		for (int index=0; index < numParms; index++)
		{	
			SqlParameterInfo currentParameterInfo = parameterInfoArray.getSqlParameterInfo().get(index);
			SqlParameterInfo.ParameterEntryInfoInSQL parameterType = currentParameterInfo.getParameterEntryTypeInSQLString();
			parameterPositionZeroBased = currentParameterInfo.getParameterPositionZeroBased();
			
			// process all but Output parameters, which have only been registered above
		    if (parmModeArray[index] != ParameterMetaData.parameterModeOut) 
		    {
		    	// OUT-only parameters were fully handled by registerOutParameter above, so the
		    	// mode check skips them. INOUT parameters are both registered and set.
		    	switch (parameterType)
				{
					case isNonPositionalParameterMarker__:
						// Unnamed markers normally take the Java parameter at the same index as
						// the marker. When the only Java parameter is an Object[], its type
						// describes every marker instead.
						typeInfo = parameterList.get(0);
						
						// use special signature for passing Object[] - runtime will auto populate the arrays
						if((typeInfo.getJavaType() == JavaType.ARRAY) && (typeInfo.getParameterizedType().get(0).getJavaType() == JavaType.OBJECT) 
								&& (parameterList.size() == 1))
						{
							generateParmHandlerMethodSignature(stmtType, index+1, parameterPositionZeroBased, jdbcSQLTypeArray[index] ,scaleArray[index], parameterList.get(0));
						}
						else 
						{
							generateParmHandlerMethodSignature(stmtType, index+1, parameterPositionZeroBased, jdbcSQLTypeArray[index] ,scaleArray[index], parameterList.get(index));
						}
						break;
						
					// A positional marker names its Java parameter explicitly, so
					// parameterPositionZeroBased picks both the type and the parameters[] slot.
					case isPositionalParameterMarker__:
						// jdbc doesn't do zero based 
						generateParmHandlerMethodSignature(stmtType, index+1, parameterPositionZeroBased, jdbcSQLTypeArray[index] ,scaleArray[index],  parameterList.get(parameterPositionZeroBased));
						break;					
						
					case isHostVariable__:
						// A bare host variable is always read from the first Java parameter, and
						// the generated local is therefore bean0 or parmMap0. The bean information
						// is still looked up at parameterPositionZeroBased.
						typeInfo = parameterList.get(0);
						if (updateMany)
						{
							typeInfo = typeInfo.getBaseType();
						}
						hostVariableName = currentParameterInfo.getHostVariableName();
												
						if (typeInfo.getJavaType() == JavaType.MAP)
						{																												
							generateParmHandlerMap(stmtType, generateMapCast, index+1, 0, jdbcSQLTypeArray[index], 
							                        scaleArray[index],  hostVariableName);
					 	}
						else
						{
							generateParmHandlerBean(stmtType, generateBeanCast, hostVariableName, index+1, 0, jdbcSQLTypeArray[index] ,scaleArray[index],
				                                    typeInfo, methodInfo.getInputBeanInfo().get(parameterPositionZeroBased), methodInfo);
					 	}
					 	break;
				
					// A qualified host variable reads the bean or map at the Java parameter its
					// entry points to. When updateMany is set, the element type is used rather
					// than the collection type.
					case isBean_OR_Map__:	
						typeInfo = parameterList.get(parameterPositionZeroBased);	
						if (updateMany)
						{
							typeInfo = typeInfo.getBaseType();
						}
						hostVariableName = currentParameterInfo.getHostVariableName();
												
						if (typeInfo.getJavaType() == JavaType.MAP)
						{																												
							generateParmHandlerMap(stmtType, generateMapCast, index+1, parameterPositionZeroBased, jdbcSQLTypeArray[index], 
							                       scaleArray[index],  hostVariableName);
					 	}
						else
						{
							generateParmHandlerBean(stmtType, generateBeanCast, hostVariableName, index+1, parameterPositionZeroBased, jdbcSQLTypeArray[index] ,scaleArray[index],
				                                    typeInfo, methodInfo.getInputBeanInfo().get(parameterPositionZeroBased), methodInfo);
					 	}
					 	break;
					 	
					// Any other entry kind produces no set call for this column.
					default:
						break;
				}
		    }		        				        				        
		}
	}
	
	/**
	 * Generate the set call for a parameter passed directly in the parameters array
	 * 
	 * @param stmtType the name of the statement variable
	 * @param column the parameter column number to set for this parameter
	 * @param paramPosition the zero based position in the parameters array
	 * @param jdbcSQLType the JDBC type of the parameter
	 * @param scale the scale of the parameter
	 * @param describeVariable the type information of the parameter
	 */
	private void generateParmHandlerMethodSignature (String stmtType, int column, int paramPosition, int jdbcSQLType, int scale, TypeInfo describeVariable)
	{
		// The value expression is the raw array slot; for example, paramPosition 2 gives
		// "parameters[2]". A cast is always requested so that a typed setter receives the right
		// type.
		generateParmHandlerSetXXX(stmtType, "    ", column, jdbcSQLType, scale, describeVariable, "parameters[" + paramPosition + "]", paramPosition + "," + paramPosition + ", parameters",
                                  true, describeVariable.getJavaType());
	}
		
	/**
	 * Generate the parameter handler code for a bean property
	 * 
	 * @param stmtType the name of the statement variable
	 * @param generateBeanCast flags telling which bean casts have already been generated
	 * @param hostVariableName the name of the host variable, i.e. the bean property
	 * @param column the parameter column number to set for this parameter
	 * @param paramPosition the zero based position of the bean in the parameters array
	 * @param jdbcSQLType the JDBC type of the parameter
	 * @param scale the scale of the parameter
	 * @param typeInfo the type information of the bean
	 * @param beansInfoForInputParameters the bean information of the input bean
	 * @param methodInfo the MethodInfo for the current sql statement
	 */		
	private void generateParmHandlerBean(String stmtType, boolean[] generateBeanCast, 
	                               String hostVariableName, int column, int paramPosition,  int jdbcSQLType,
                                   int scale, TypeInfo typeInfo, BeanInformation beansInfoForInputParameters, MethodInfo methodInfo)
    {
		// if bean is not valid, stop generation
		if (!beansInfoForInputParameters.isValidBean())
		{
			// An invalid bean stops the whole generation with its error text rather than emitting
			// a partial handler.
			throw new GenerationException ("Problems found in the bean " + beansInfoForInputParameters.getErrorString(), null, null, methodInfo);
		}
				
		String getterName = null;		
		JavaType javaType = null;
    	BeanPropertyInformation property = beansInfoForInputParameters.getPropertyUsingCaseSensitiveName(hostVariableName);
         		
    	if (property != null)
    	{ 				
    		// Ways of reading the property, in order of preference: the read method, then the
    		// field, then the bean's parameter wrapper.
    		getterName = property.getReadMethod();
    		if (getterName != null)	// it is possible the field has no get method
    				getterName += "()";
   			else 
	   			getterName = property.getField();	
   			
   			javaType = property.getPropertyTypeInfo().getJavaType();
				   			
   			// no field, no get[x] method, check to see if the bean has a parameter wrapper
   			if(getterName == null)
   			{
   				String getParameterWrapper = beansInfoForInputParameters.getParameterWrapperForGetMethod();
   				if(getParameterWrapper != null)
   				{
   					// For example, a wrapper named getValue and host variable id yield getValue(
   					// "id" ). The wrapper's result is treated as Object, so it falls through to
   					// setObject.
   					getterName = getParameterWrapper + "( \"" + hostVariableName + "\" )";
   					javaType = JavaType.OBJECT;
   				}
   			}
   			
   			// no way to read the property, nothing to generate
   			if(getterName==null)
   			{
   				// When the property cannot be read at all, no set call is emitted for this column,
   				// and the statement parameter is left unset by this handler.
   				return;
   			}
   			
	    	// The emitted line declares bean<position> by casting parameters[position]. The flag
	    	// makes this happen once, on first use, before any getter call that relies on it.
	    	if (!generateBeanCast[paramPosition])   // generate <bean name> bean<position> =  (<bean name>) parameters[position];
	    	{
	    	   stringBuilder_.append ("      " + typeInfo.getTypeName() + " bean" + paramPosition + " = (" + typeInfo.getTypeName() + ") parameters["+paramPosition+"];" + "\n");
	    	   generateBeanCast[paramPosition] = true;
	    	}
    	  	generateParmHandlerSetXXX(stmtType, "    ", column, jdbcSQLType, scale, typeInfo, "bean" + paramPosition + "." + getterName, paramPosition + "," + paramPosition  + ", parameters",
	                true, javaType);
   		}
    	else
    	{
    		// The property lookup is case-sensitive, so a host variable whose case differs from
    		// the property name ends up here.
    		throw new RuntimeException("Host variable " + " " + hostVariableName + " is invalid");
    	}

    }
	
	/**
	 * Generate the parameter handler Map code
	 * 
	 * @param stmtType the name of the statement variable
	 * @param generateMapCast flags telling which map casts have already been generated
	 * @param column the parameter column number to set for this parameter
	 * @param paramPosition the zero based position of the map in the parameters array
	 * @param jdbcSQLType the JDBC type of the parameter
	 * @param sqlScale the scale of the parameter
	 * @param hostVariableName the map key of the value
	 */
	private void generateParmHandlerMap(String stmtType, boolean[] generateMapCast, 
			int column, int paramPosition, int jdbcSQLType, 
		    int sqlScale, String hostVariableName)
	{
		// The map cast is emitted once per Java parameter position. Later host variables from the
		// same map reuse parmMap<position>.
		if (!generateMapCast[paramPosition])
		{
			// For example, position 1, column 3 and host variable id produce a setObject call on
			// column 3 with parmMap1.get ("id") and the scale as the last argument.
			stringBuilder_.append ("      Map<String, Object> parmMap" + paramPosition + " = (Map<String, Object>) parameters[" + paramPosition + "];\n");
			generateMapCast[paramPosition] = true;
		}
		// generate - setObject (stmt, column, jdbcSQLType, parmMap<paramPosition>.get ("hostVariableName"), sqlScale);
		stringBuilder_.append ("      setObject (" + stmtType + ", " + column + ", "
				              + TypeHelper.getJdbcSQLTypeString(jdbcSQLType) 
				              + ", parmMap" + paramPosition + ".get (\"" + hostVariableName + "\")" +
					          ", " + sqlScale + ");\n");
	}
	
	/**
	 * This is the actual generate parameter handler for set<xxx> methods
	 * 
	 * @param stmtType the name of the statement variable
	 * @param indent the indentation of the generated line
	 * @param column the parameter column number to set for this parameter
	 * @param jdbcSQLType the JDBC type of the parameter
	 * @param scale the scale of the parameter
	 * @param typeInfo the type information of the parameter
	 * @param parmForm1 the expression giving the parameter value
	 * @param parmForm2 an alternative form of the parameter reference
	 * @param doCast whether to cast the value to the Java type
	 * @param javaType the Java type of the value
	 */
	private void generateParmHandlerSetXXX(String stmtType, String indent, int column,  int jdbcSQLType, int scale, TypeInfo typeInfo,
                                          String parmForm1, String parmForm2, boolean doCast, JavaType javaType)
	{		
		// The setter is chosen from javaType, which can differ from typeInfo: a wrapper getter
		// passes OBJECT here. Primitive and boxed forms of a type share one setter.
		String simpleTypeName, simpleJavaTypeName;
		// for set primitive types
		switch(javaType)
		{
			case STRING:
			    // With doCast the value is cast to the setter's type. Without it, the expression
			    // must already have that type.
			    stringBuilder_.append (indent + "  setString (" + stmtType + ", " + column + ", " +
		    	                   TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (String)" : "") + parmForm1 + ");\n");
			    break;
						
			// Both byte-array kinds go through setBytes with a byte[] cast.
			case SIMPLE_BYTE_ARRAY:
			case BYTE_ARRAY:
				simpleTypeName = "byte[]";
                simpleJavaTypeName="Bytes";
                
			    stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +
                                      TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");
			    break;
			    
    	    case BOOLEAN:
   			case SIMPLE_BOOLEAN:
   				simpleTypeName = "Boolean";
   		        simpleJavaTypeName="Boolean";
   		        
   		    	stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +
   		    	                      TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");
   		    	break;
   		    	
			case BLOB:											
			    stringBuilder_.append (indent + "  setBlob (" + stmtType + ", " + column + ", " +
		    	                   TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (java.sql.Blob)" : "") + parmForm1 + ");\n");
			    break;
				
			case CLOB:				
			    stringBuilder_.append (indent + "  setClob (" + stmtType + ", " + column + ", " +
			                          TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (java.sql.Clob)" : "") + parmForm1 + ");\n");
			    break;
				
			case DATE:
	    	    stringBuilder_.append (indent + "  setDate (" + stmtType + ", " + column + ", " +
    	                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (java.sql.Date)" : "") + parmForm1 + ");\n");
	    	    break;	
						
			case BIGDECIMAL:
	    	    stringBuilder_.append (indent + "  setBigDecimal (" + stmtType + ", " + column + ", " +
        	                          TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (java.math.BigDecimal)" : "") + parmForm1 + ");\n");
			    break;
							
			case SIMPLE_DOUBLE:
			case DOUBLE:
   		        simpleTypeName = "Double";
   		        simpleJavaTypeName="Double";
				
   		        stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +
		                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");
		        break;								
			
		    case SIMPLE_INTEGER:
			case INTEGER:				
				simpleTypeName = "Integer";
				
				   simpleJavaTypeName="Integer";				
				   stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +
		                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");
		        break;
				
			case SIMPLE_FLOAT:
			case FLOAT:
   		        simpleTypeName = "Float";
   		        simpleJavaTypeName="Float";
				
   		        stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +
		                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");
		        break;
												
			case SIMPLE_LONG:
			case LONG:
   		        simpleTypeName = "Long";
   		        simpleJavaTypeName="Long";
				
   		        stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +
		                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");
		        break;

			case SIMPLE_SHORT:
			case SHORT:
				simpleTypeName = "Short";
				
				   simpleJavaTypeName="Short";
				
				   stringBuilder_.append (indent + "  set" + simpleJavaTypeName + " (" + stmtType + ", " + column + ", " +           
		                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");  
		        break;
									
			case TIME:
	    	    stringBuilder_.append (indent + "  setTime (" + stmtType + ", " + column + ", " +
    	                              TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (java.sql.Time)" : "") + parmForm1 + ");\n");
	    	    break;
									
			case TIMESTAMP:
	    	    stringBuilder_.append (indent + "  setTimestamp (" + stmtType + ", " + column + ", " +
           	                          TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (java.sql.Timestamp)" : "") + parmForm1 + ");\n");
			    break;

			case SIMPLE_BYTE:
			case BYTE:
				simpleTypeName = "Byte";
				
				simpleJavaTypeName="Byte";				
				
				stringBuilder_.append (indent + "  set" + simpleJavaTypeName +  " (" + stmtType + ", " + column + ", " +           
					                          TypeHelper.getJdbcSQLTypeString(jdbcSQLType) + "," + (doCast ? " (" + simpleTypeName + ")" : "") + parmForm1 + ");\n");  
				break;
			default:																															
	    	    // Types not listed above, including OBJECT, use setObject with the scale and never
	    	    // a cast, whatever doCast says.
	    	    stringBuilder_.append (indent + "  setObject (" + stmtType + ", " + column + ", " +
	    	    		                  TypeHelper.getJdbcSQLTypeString(jdbcSQLType) +
	    	    		                  ", " + parmForm1 + ", " + scale + ");\n");
	    	    break;											
		}						
	}	
}
