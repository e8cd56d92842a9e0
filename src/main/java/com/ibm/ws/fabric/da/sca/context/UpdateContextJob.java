package com.ibm.ws.fabric.da.sca.context;

import com.ibm.websphere.fabric.da.types.PropertyMap;

import java.io.Serializable;

/**
 * Properties to set on a context, where a context that is gone or cannot be changed is no error
 * (a safe update).
 */
public class UpdateContextJob implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Serializable _contextId;
    private final PropertyMap _updates;

    public UpdateContextJob(Serializable contextId, PropertyMap updates) {
        _contextId = contextId;
        _updates = updates;
    }

    public Serializable getContextId() {
        return _contextId;
    }

    public PropertyMap getUpdates() {
        return _updates;
    }
}
