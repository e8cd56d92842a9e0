/*
 * Carries the result of one endpoint invocation to response listeners in six plain fields. Whoever
 * builds the response fills them through the setters, and each overridden getter returns what was
 * last set, or null when its setter was never called. Setters store references as given, with no
 * checks, so a listener sees the same context, summary and policy objects the builder passed in.
 */
package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.InboundResponse;
import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.da.context.Context;

import commonj.sdo.DataObject;

/**
 * Implementation of InboundResponse: the endpoint's response as response listeners get it.
 */
public class InboundResponseImpl extends InboundResponse {

    private Context _invocationContext;
    private DataObject _responseMessage;
    private InvocationSummary _invocationSummary;
    private String _portType;
    private String _operationName;
    private CompositePolicy _propagatedPolicy;

    @Override
    public Context getInvocationContext() {
        return _invocationContext;
    }

    public void setInvocationContext(Context invocationContext) {
        _invocationContext = invocationContext;
    }

    /** @return the response's body element */
    @Override
    public Object getResponseMessage() {
        return _responseMessage;
    }

    /**
     * The field is typed DataObject although the getter returns Object, so a non-null result of
     * getResponseMessage can always be cast to DataObject.
     */
    public void setResponseMessage(DataObject responseMessage) {
        _responseMessage = responseMessage;
    }

    @Override
    public InvocationSummary getInvocationSummary() {
        return _invocationSummary;
    }

    public void setInvocationSummary(InvocationSummary invocationSummary) {
        _invocationSummary = invocationSummary;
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
    public CompositePolicy getPropagatedPolicy() {
        return _propagatedPolicy;
    }

    public void setPropagatedPolicy(CompositePolicy propagatedPolicy) {
        _propagatedPolicy = propagatedPolicy;
    }
}
