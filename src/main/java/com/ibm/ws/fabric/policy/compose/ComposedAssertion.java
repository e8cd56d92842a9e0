package com.ibm.ws.fabric.policy.compose;

import com.ibm.websphere.fabric.types.PolicyAssertion;
import com.ibm.websphere.fabric.types.PropertyMap;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;

/**
 * An assertion of a composed policy: a catalog assertion of one of the policies composed.
 */
public class ComposedAssertion extends PolicyAssertion {

    private static final long serialVersionUID = 1L;

    private final transient IPolicyAssertion _model;
    private final String _typeUri;
    private final String _sourceUri;
    private final PropertyMap _properties;

    /**
     * @param model the catalog's assertion
     * @param properties its property values
     */
    public ComposedAssertion(IPolicyAssertion model, PropertyMap properties) {
        _model = model;
        _typeUri = model.getDeclaredType().toString();
        _sourceUri = model.getId();
        _properties = properties;
    }

    /**
     * @return the catalog's assertion
     */
    public IPolicyAssertion getAssertionModel() {
        return _model;
    }

    public String getTypeUri() {
        return _typeUri;
    }

    public String getSourceUri() {
        return _sourceUri;
    }

    public PropertyMap getInstanceProperties() {
        return _properties;
    }

    public String toString() {
        return _sourceUri + " " + _properties;
    }
}
