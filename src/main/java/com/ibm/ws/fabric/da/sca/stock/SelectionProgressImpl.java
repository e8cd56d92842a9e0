package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.ws.fabric.da.api.FabricEvent;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.api.SelectionProgress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of SelectionProgress.
 */
public class SelectionProgressImpl extends SelectionProgress {

    /**
     * Final and created with the object, so it is never null. It is filled by addFabricEvent and
     * drained by transferEvents.
     */
    private final List<FabricEvent> _fabricEvents = new ArrayList<FabricEvent>();
    
    /**
     * Null until setInvocationContextId is called; returned as is by getInvocationContextId.
     */
    private Serializable _invocationContextId;

    /**
     * Null until setRootContextId is called; returned as is by getRootContextId.
     */
    private Serializable _rootContextId;

    /** Our context. */
    private Context _selectionContext;

    /** Our selection time. */
    private long _selectionMoment;

    /** Our finalized policy. */
    private CompositePolicy _selectionPolicy;

    /** Our list of scored and tiered candidates. */
    private CandidateList _candidateList;

    /** Our chosen selected endpoint. */
    private SelectedEndpoint _selectedEndpoint;

    /** Our failure report in case of failure. */
    private FailureReport _failureReport;

    /** Our invocation context. */
    private Context _invocationContext;

    /** The Resolution Steering Process Variation name */
    private String _processVariationName;

    /** The Resolution Steering Process Variation identifier */
    private String _processVariationID;

    /**
     * Assigns the selection context.
     * 
     * @param selectionContext
     */
    public void setSelectionContext(Context selectionContext) {
        _selectionContext = selectionContext;
    }

    /**
     * Retrieves the selection context.
     */
    public Context getSelectionContext() {
        return _selectionContext;
    }

    /**
     * Assigns the selection time.
     * 
     * @param selectionMoment
     */
    public void setSelectionMoment(long selectionMoment) {
        // Stored as given; no unit or clock is applied here.
        _selectionMoment = selectionMoment;
    }

    /**
     * Retrieves the selection time.
     */
    public long getSelectionMoment() {
        return _selectionMoment;
    }

    /**
     * Assigns the finalized policy.
     * 
     * @param selectionPolicy
     */
    public void setSelectionPolicy(CompositePolicy selectionPolicy) {
        _selectionPolicy = selectionPolicy;
    }

    /**
     * @see com.ibm.ws.fabric.da.api.SelectionProgress#getSelectionPolicy()
     */
    public CompositePolicy getSelectionPolicy() {
        return _selectionPolicy;
    }

    /**
     * Assigns the list of candidates.
     * 
     * @param candidates
     */
    public void setEndpointCandidates(CandidateList candidates) {
        _candidateList = candidates;
    }

    /**
     * @see com.ibm.ws.fabric.da.api.SelectionProgress#getEndpointCandidates()
     */
    public CandidateList getEndpointCandidates() {
        return _candidateList;
    }

    /**
     * Assigns the selected endpoint.
     * 
     * @param selectedEndpoint
     */
    public void setSelectedEndpoint(SelectedEndpoint selectedEndpoint) {
        _selectedEndpoint = selectedEndpoint;
    }

    /**
     * @see com.ibm.ws.fabric.da.api.SelectionProgress#getSelectedEndpoint()
     */
    public SelectedEndpoint getSelectedEndpoint() {
        return _selectedEndpoint;
    }

    /**
     * Assigns the failure report.
     * 
     * @param report
     */
    public void setFailureReport(FailureReport report) {
        _failureReport = report;
    }

    /**
     * @see com.ibm.ws.fabric.da.api.SelectionProgress#getFailureReport()
     */
    public FailureReport getFailureReport() {
        return _failureReport;
    }

    /**
     * @see com.ibm.ws.fabric.da.api.SelectionProgress#getInvocationContextId()
     */
    public Serializable getInvocationContextId() {
        return _invocationContextId;
    }

    /**
     * @param invocationContextId
     */
    public void setInvocationContextId(Serializable invocationContextId) {
        _invocationContextId = invocationContextId;
    }

    /**
     * @see com.ibm.ws.fabric.da.api.SelectionProgress#getRootContextId()
     */
    public Serializable getRootContextId() {
        return _rootContextId;
    }

    /**
     * @param rootContextId
     */
    public void setRootContextId(Serializable rootContextId) {
        _rootContextId = rootContextId;
    }

    /**
     * Queues an event for a later transferEvents call.
     * 
     * @param event
     */
    public void addFabricEvent(FabricEvent event) {
        // Events are kept until transferEvents runs. Duplicates are not filtered, and every added
        // event is passed on.
        _fabricEvents.add(event);
    }

    @Override
    public void transferEvents(List<FabricEvent> eventQueue) {
        // Queued events are appended to eventQueue in the order they were added, then cleared. A
        // second call therefore adds nothing. When nothing is queued, eventQueue is not touched,
        // so it may then even be null.
        if (_fabricEvents != null && !_fabricEvents.isEmpty()) {
            eventQueue.addAll(_fabricEvents);
            _fabricEvents.clear();
        }
    }

    /**
     * Retrieves the invocation context.
     * 
     * @return the context, or <code>null</code> if not set.
     */
    public Context getInvocationContext() {
        return _invocationContext;
    }

    /**
     * Assigns the invocation context.
     * 
     * @param invocationContext the invocation context.
     */
    public void setInvocationContext(Context invocationContext) {
        _invocationContext = invocationContext;
    }

    /**
     * Returns the id of the resolution steering process variation that created this SelectionProgress
     */
    public String getProcessVariationID() {
        return _processVariationID;
    }

    /**
     * Sets the id of the resolution steering process variation that created this SelectionProgress
     */
    public void setProcessVariationID(String processVariationID) {
        this._processVariationID = processVariationID;
    }

    /**
     * Returns the name of the resolution steering process variation that created this SelectionProgress
     */
    public String getProcessVariationName() {
        return _processVariationName;
    }

    /**
     * Sets the name of the resolution steering process variation that created this SelectionProgress
     */
    public void setProcessVariationName(String processVariationName) {
        this._processVariationName = processVariationName;
    }

}
