/*
 * Carries one endpoint invocation to event listeners in five plain fields. Whoever raises the
 * event fills them through the setters, and each overridden getter returns what was last set, or
 * null when its setter was never called.
 */
package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.InvocationEvent;
import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.da.context.Context;

/**
 * Implementation of InvocationEvent: an endpoint invocation, as event listeners get it.
 */
public class InvocationEventImpl extends InvocationEvent {

    private Context _context;
    private String _portType;
    private String _operationName;
    private InvocationSummary _invocationSummary;
    /**
     * Stored as given, since setters neither copy nor check. The event shares this policy object
     * with whoever set it, and a later change to that object shows through the getter.
     */
    private CompositePolicy _propagatedPolicy;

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
    public InvocationSummary getInvocationSummary() {
        return _invocationSummary;
    }

    public void setInvocationSummary(InvocationSummary invocationSummary) {
        _invocationSummary = invocationSummary;
    }

    @Override
    public CompositePolicy getPropagatedPolicy() {
        return _propagatedPolicy;
    }

    public void setPropagatedPolicy(CompositePolicy propagatedPolicy) {
        _propagatedPolicy = propagatedPolicy;
    }
}
