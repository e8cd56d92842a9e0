package com.galvofen.fabric.engine.extension;

import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.policy.Policy;

/**
 * An engine extension that checks a request against the policy in force for it, from what other
 * extensions kept in the request's session.
 */
public interface RequestGuard {

    /**
     * @throws ContextException when the request does not meet the policy
     */
    void checkRequest(Policy policy, SessionAccess session) throws ContextException;
}
