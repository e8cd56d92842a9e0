/* Stand-in for the process server's service message object (SMO) API: a user property of the headers. */
package com.ibm.websphere.sibx.smobo;

public class PropertyType {

    private String _name;
    private String _value;
    private String _propertyType;

    public String getName() {
        return _name;
    }

    public void setName(final String name) {
        _name = name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(final String value) {
        _value = value;
    }

    /** @return the Java class name of the value's type. */
    public String getPropertyType() {
        return _propertyType;
    }

    public void setPropertyType(final String propertyType) {
        _propertyType = propertyType;
    }
}
