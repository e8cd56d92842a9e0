package com.ibm.ws.fabric.policy.compose;

import com.ibm.websphere.fabric.policy.PolicyException;
import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;

/**
 * Signals that two assertions of the policies to compose conflict: they are of one type, come
 * from policies of the same priority, and give one property two values.
 */
public class AssertionConflictException extends PolicyException {

    private static final long serialVersionUID = 1L;

    private final transient IPolicyAssertion _first;
    private final transient IPolicyAssertion _second;

    public AssertionConflictException(IPolicyAssertion first, IPolicyAssertion second) {
        super(CoreGlobalization.getTranslations().getMLMessage(
            "core.policy.two-conflicting-asseritions-found",
            new Object[] {first.getURI(), second.getURI()}).toString());
        _first = first;
        _second = second;
    }

    public IPolicyAssertion getFirstAssertion() {
        return _first;
    }

    public IPolicyAssertion getSecondAssertion() {
        return _second;
    }
}
