package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.policy.Policy;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * An endpoint chosen to serve a request: where to send it, what it implements, and the policy to
 * convey to it.
 */
public abstract class Endpoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private EndpointComputation _computation;

    /**
     * @return the id of the endpoint in the catalog
     */
    public abstract String getId();

    /**
     * @return the name of the endpoint
     */
    public abstract QName getName();

    /**
     * @return the QNames of the interfaces the endpoint implements, never null
     */
    public abstract List getInterfaceNames();

    /**
     * @return where messages for the endpoint are sent
     */
    public abstract Address getAddress();

    /**
     * @param moment a time in milliseconds since the epoch
     * @return the warnings (strings) that hold for the endpoint at that time
     */
    public abstract Collection getWarningMessages(long moment);

    /**
     * @return the part of the policy to convey to the endpoint, or null
     */
    public abstract Policy getPropagatedPolicy();

    /**
     * @return what was recorded while the endpoint was selected, or null
     */
    public EndpointComputation getComputation() {
        return _computation;
    }

    protected void setComputation(EndpointComputation computation) {
        _computation = computation;
    }
}
