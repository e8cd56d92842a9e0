package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.types.trace.ETBaseAction;

/**
 * This class represents the information related to an endpoint invocation, and contains the summary trace for the invocation of the
 * endpoint once selected.
 */
public class ETInvokeEndpoint extends ETBaseAction implements ETVisitable {

    /**
     * The invocation summary, containing relevant invocation statistics.
     */
    private ETInvocationSummary _invocationSummary;

    public ETInvokeEndpoint() {
        super(new KeyedMessage("ET_INVOKE_ENDPOINT"));
    }

    public ETInvocationSummary getInvocationSummary() {
        return _invocationSummary;
    }

    /**
     * Each call replaces any earlier summary with a new wrapper, which reads the invocation
     * summary's values when it is built.
     */
    public void setInvocationSummary(InvocationSummary invocationSummary) {
        this._invocationSummary = new ETInvocationSummary(invocationSummary);
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

}
