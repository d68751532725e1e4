package com.ibm.pdq.tools.internal.jdt;

/**
 * How the generated code reads and writes one property of a bean: the names of its accessor
 * methods or of its public field.
 */
public class BeanPropertyInformation {
	private TypeInfo propertyTypeInfo_;
	private String readMethod_;
	private String writeMethod_;
	private String field_;
	private String caseSensitivePropertyName_;
	private boolean derivedProperty_;

	public TypeInfo getPropertyTypeInfo() { return propertyTypeInfo_; }
	public void setPropertyTypeInfo(TypeInfo propertyTypeInfo) { propertyTypeInfo_ = propertyTypeInfo; }
	public String getReadMethod() { return readMethod_; }
	public void setReadMethod(String readMethod) { readMethod_ = readMethod; }
	public String getWriteMethod() { return writeMethod_; }
	public void setWriteMethod(String writeMethod) { writeMethod_ = writeMethod; }
	public String getField() { return field_; }
	public void setField(String field) { field_ = field; }
	public void setCaseSensitivePropertyName(String name) { caseSensitivePropertyName_ = name; }
	public void setDerivedProperty(boolean derivedProperty) { derivedProperty_ = derivedProperty; }
}
