/*
 * Checks a request against a policy by running plugged-in request guards in turn. initialize
 * copies the plugins into a list, and applyPolicyBasedRequestGuards then calls each guard's
 * checkRequest in list order. Before initialize runs, the list is empty and no guard is run.
 */
package com.galvofen.wsf.engine.security;

import com.galvofen.fabric.engine.extension.RequestGuard;
import com.galvofen.fabric.engine.extension.SessionAccess;
import com.galvofen.fabric.extension.ExtensionPoint;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.policy.Policy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtensiblePolicyBasedGuard extends ExtensionPoint {
    private final List _requestGuards = new ArrayList();

    @Override
    public void initialize() {
        _requestGuards.addAll(getPlugins());
    }

    public void applyPolicyBasedRequestGuards(Policy policy, SessionAccess session)
        throws ContextException {

        for (Iterator i = _requestGuards.iterator(); i.hasNext();) {
            RequestGuard requestGuard = (RequestGuard) i.next();
            // An exception from one guard ends the loop, so later guards in the list are not run.
            requestGuard.checkRequest(policy, session);
        }
    }
}
