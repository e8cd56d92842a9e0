package com.ibm.websphere.fabric.da.types;

/**
 * A property value with its XML Schema type, as the dynamic assembler hands it to its plug-ins.
 */
public class TypedValue extends com.ibm.websphere.fabric.types.TypedValue {

    private static final long serialVersionUID = 1L;

    /**
     * A value of type xsd:string.
     */
    public TypedValue(String value) {
        super(value);
    }

    public TypedValue(String value, String xsdTypeUri) {
        super(value, xsdTypeUri);
    }

    /**
     * @return the same value as a dynamic assembler value: the value itself when it is one, null
     *   for null
     */
    public static TypedValue promote(com.ibm.websphere.fabric.types.TypedValue value) {
        if (value == null || value instanceof TypedValue) {
            return (TypedValue) value;
        }
        return new TypedValue(value.getValue(), value.getXsdType());
    }
}
