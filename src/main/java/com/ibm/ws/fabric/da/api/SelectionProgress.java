package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.context.Context;

import java.io.Serializable;
import java.util.List;

/**
 * How far the selection of an endpoint for a request has come: what each step of the dynamic
 * assembler found, or the failure that stopped it.
 */
public abstract class SelectionProgress {

    public abstract Serializable getInvocationContextId();

    public abstract Serializable getRootContextId();

    public abstract Context getInvocationContext();

    /**
     * @return the selection policy, once built
     */
    public abstract CompositePolicy getSelectionPolicy();

    /**
     * @return the candidate endpoints, once found
     */
    public abstract CandidateList getEndpointCandidates();

    /**
     * @return the selected endpoint, once selected
     */
    public abstract SelectedEndpoint getSelectedEndpoint();

    /**
     * @return why the selection failed, or null
     */
    public abstract FailureReport getFailureReport();

    /**
     * Moves the events raised so far to the given queue.
     */
    public abstract void transferEvents(List<FabricEvent> eventQueue);
}
