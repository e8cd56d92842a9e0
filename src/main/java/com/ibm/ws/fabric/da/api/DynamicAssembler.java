package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.fabric.types.Context;

import java.io.Serializable;
import java.util.Map;

/**
 * The dynamic assembler: selects an endpoint for each request in steps (entry, policy,
 * candidates, selection, exit) and keeps the contexts the requests run in.
 */
public interface DynamicAssembler {

    /**
     * Creates the request's context. Every successful entry is matched by one
     * {@link #uponExit(ExitJob)}.
     */
    SelectionProgress uponEntry(CreateContextJob job) throws ContextException;

    /**
     * Computes the selection policy for the request's context.
     */
    SelectionProgress buildPolicy(BuildPolicyJob job) throws ContextException;

    /**
     * Finds the endpoints that satisfy the selection policy.
     */
    SelectionProgress findCandidates(FindCandidatesJob job) throws ContextException;

    /**
     * Registers the (filtered) candidates and selects one endpoint among them.
     */
    SelectionProgress registerSelection(RegisterSelectionJob job);

    /**
     * Completes the request's context and reports on the request.
     */
    void uponExit(ExitJob job) throws ContextException;

    /**
     * @return the id of a new context, a child of the given one (or a root for null)
     */
    Serializable createContext(Serializable parentContextId) throws ContextException;

    void completeContext(Serializable contextId) throws ContextException;

    PropertyMap getContextProperties(Serializable contextId) throws ContextException;

    void setContextProperties(Serializable contextId, PropertyMap properties) throws ContextException;

    /**
     * @param contentKeys the attachments to read with the context
     */
    Context getContext(Serializable contextId, Serializable... contentKeys) throws ContextException;

    void setContextAttachments(Serializable contextId, Map<Serializable, Serializable> attachments)
        throws ContextException;

    void setContextDuration(Serializable contextId, long durationInSeconds) throws ContextException;

    /**
     * @return the assertions of the given type of the policy the context's request was selected
     *   with, or null
     */
    CompositePolicy getAssociatedPolicy(Serializable contextId, String assertionType)
        throws ContextException;
}
