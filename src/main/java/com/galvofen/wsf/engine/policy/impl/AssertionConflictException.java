package com.galvofen.wsf.engine.policy.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;

import java.net.URI;

/**
 * Signals an error encountered in Policy creation:  two assertions 
 * conflict.  This is an instance of a <code>PolicyException</code> with 
 * added data:  getters for the conflicting policy assertions.
 *
 */
public class AssertionConflictException extends PolicyException {
    private final IPolicyAssertion _first;
    private final IPolicyAssertion _second;
    
    private static final Translations TLNS = CoreGlobalization.getTranslations();
    
    public AssertionConflictException(IPolicyAssertion first, IPolicyAssertion second) {
        // Either assertion may be null; its URI then shows as null in the message.
        super(TLNS.getMLMessage("core.policy.two-conflicting-asseritions-found",
                new Object [] {getUri(first), getUri(second)}).toString());
        _first = first;
        _second = second;
    }
    
    private static URI getUri(IPolicyAssertion pa) {
        // Static because it runs inside the super(...) arguments, before any field is set. A null
        // assertion yields a null URI instead of a NullPointerException.
        return (null == pa) ? null : pa.getURI();
    }

    public IPolicyAssertion getFirstAssertion() {
        return _first;
    }
    
    public IPolicyAssertion getSecondAssertion() {
        return _second;
    }
}
