package com.ibm.websphere.fabric.da.plugin;

import com.ibm.websphere.fabric.da.PendingRequest;
import com.ibm.websphere.fabric.da.context.Context;

/**
 * A plugin that sets context from a request before its policy is built. Extractors run in the order
 * they were added, each seeing the context the one before left.
 */
public interface ContextExtractor {

    /**
     * @param request the request, with its context so far
     * @return the request's context, with what this extractor found; null keeps the context as it is
     * @throws UnexpectedContentException when the request does not hold what the extractor expects
     */
    Context extractContext(PendingRequest request) throws UnexpectedContentException;
}
