/*
 * Holds one policy assertion as two fixed URIs and a property map that starts empty and is filled
 * afterwards. promote turns an assertion of the general fabric type into this package's type by
 * copying its URIs and every property value into a new instance.
 */
package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.PolicyAssertion;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.websphere.fabric.types.TypedValueSet;

/**
 * Implementation of PolicyAssertion: an assertion's type, the catalog assertion it comes from and
 * its properties.
 */
public class PolicyAssertionImpl extends PolicyAssertion {

    private static final long serialVersionUID = 1L;

    private final String _typeUri;
    private final String _sourceUri;
    /**
     * getInstanceProperties hands out this map itself, so properties added through it change the
     * assertion.
     */
    private final PropertyMapImpl _properties = new PropertyMapImpl();

    public PolicyAssertionImpl(String typeUri, String sourceUri) {
        _typeUri = typeUri;
        _sourceUri = sourceUri;
    }

    /**
     * @return the assertion itself when it is already a dynamic assembler assertion, else a copy
     *   of it; null for null
     */
    public static PolicyAssertion promote(com.ibm.websphere.fabric.types.PolicyAssertion original) {
        // A null cast stays null, so both cases return the argument unchanged.
        if (original == null || original instanceof PolicyAssertion) {
            return (PolicyAssertion) original;
        }
        PolicyAssertionImpl copy = new PolicyAssertionImpl(original.getTypeUri(), original.getSourceUri());
        com.ibm.websphere.fabric.types.PropertyMap properties = original.getInstanceProperties();
        if (properties != null) {
            for (String name : properties.getPropertyNames()) {
                TypedValueSet values = properties.getValues(name);
                // A name with null values is skipped. So is one with an empty set, since addValue
                // only makes a name's set when it adds a value.
                if (values != null) {
                    for (TypedValue value : values) {
                        copy._properties.addValue(name, value);
                    }
                }
            }
        }
        return copy;
    }

    @Override
    public String getTypeUri() {
        return _typeUri;
    }

    @Override
    public String getSourceUri() {
        return _sourceUri;
    }

    @Override
    public PropertyMap getInstanceProperties() {
        return _properties;
    }

    @Override
    public String toString() {
        return _typeUri + " " + _properties;
    }
}
