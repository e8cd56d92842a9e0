package com.ibm.websphere.fabric.types;

import java.io.Serializable;

/**
 * An assertion of a composed policy: its type, the catalog thing it comes from and its property
 * values.
 */
public abstract class PolicyAssertion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return the URI of the assertion's type
     */
    public abstract String getTypeUri();

    /**
     * @return the URI of the assertion the policy was composed from
     */
    public abstract String getSourceUri();

    public abstract PropertyMap getInstanceProperties();
}
