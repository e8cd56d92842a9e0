package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.ws.fabric.da.impl.ContextContentException;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.impl.AssertionConflictException;

/**
 * Reports what happens while the policy of a request is built: the policy built, or why it could
 * not be, or the guard that stopped the request.
 */
public interface BuildPolicyProbe {

    void reportMissingContext(ContextContentException cce);

    void reportPolicyBuilt(SelectionProgressImpl selectionProgress);

    void reportPolicyGuardFailure(GuardResponse response);

    void reportInsufficientContext(InvalidContextException e);

    void reportPolicyConflict(AssertionConflictException e);

    void reportPolicyException(PolicyException e);
}
