package com.ibm.websphere.fabric.da.types;

/**
 * Named properties, each with one or more typed values, as the dynamic assembler hands them to
 * its plug-ins (context properties, assertion properties).
 */
public abstract class PropertyMap extends com.ibm.websphere.fabric.types.PropertyMap {

    private static final long serialVersionUID = 1L;

    /**
     * @return the first value of the property, or null when it has none
     */
    public abstract TypedValue getProperty(String name);

    /**
     * Replaces every value of the property with the given one; null removes the property.
     */
    public abstract void setProperty(String name, TypedValue value);
}
