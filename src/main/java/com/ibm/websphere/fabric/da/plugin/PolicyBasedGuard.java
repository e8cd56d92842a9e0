package com.ibm.websphere.fabric.da.plugin;

import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.websphere.fabric.da.PendingRequest;

/**
 * A plugin that decides, once the request's policy is built, whether the request may go on.
 */
public interface PolicyBasedGuard {

    /**
     * @param request the request, with its context and policy
     * @return {@link GuardResponse#getContinueResponse()} (or null) to let it go on; any other
     *         response rejects it, with that response's messages
     */
    GuardResponse inspect(PendingRequest request);
}
