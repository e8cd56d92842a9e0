/*
 * Carries the details of one failed endpoint lookup in five plain fields. Whoever raises the event
 * fills them through the setters, and each overridden getter returns what was last set, or null
 * when its setter was never called. Setters take any value, null included, and store the reference
 * as given.
 */
package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.EndpointNotFoundEvent;
import com.ibm.websphere.fabric.da.context.Context;

import java.io.Serializable;

/**
 * Implementation of EndpointNotFoundEvent: a request no endpoint was found for, as event listeners
 * get it.
 */
public class EndpointNotFoundEventImpl extends EndpointNotFoundEvent {

    private Context _context;
    private String _portType;
    private String _operationName;
    /**
     * Only Serializable is asked of the root context id, so any such id the caller has can be
     * stored here.
     */
    private Serializable _rootContextId;
    private String _failureMessage;

    @Override
    public Context getContext() {
        return _context;
    }

    public void setContext(Context context) {
        _context = context;
    }

    @Override
    public String getPortType() {
        return _portType;
    }

    public void setPortType(String portType) {
        _portType = portType;
    }

    @Override
    public String getOperationName() {
        return _operationName;
    }

    public void setOperationName(String operationName) {
        _operationName = operationName;
    }

    @Override
    public Serializable getRootContextId() {
        return _rootContextId;
    }

    public void setRootContextId(Serializable rootContextId) {
        _rootContextId = rootContextId;
    }

    @Override
    public String getFailureMessage() {
        return _failureMessage;
    }

    public void setFailureMessage(String failureMessage) {
        _failureMessage = failureMessage;
    }
}
