package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.types.trace.ETBaseAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Trace information related to finding candidate endpoints.
 */
public class ETFindCandidates extends ETBaseAction implements ETVisitable {

    /**
     * Whether the cache was hit when attempting to find candidates.
     */
    private boolean _cacheHit;

    /**
     * Candidate endpoints considered at this step of selection.
     */
    private final List<ETCandidateEndpoint> _candidates = new ArrayList<ETCandidateEndpoint>();

    public ETFindCandidates() {
        super(new KeyedMessage("ET_FIND_CANDIDATES"));
    }

    /**
     * Add a candidate item to the trace and return a new trace wrapper.
     */
    public ETCandidateEndpoint addCandidateItem(CandidateItem cand) {
        // Candidates keep the order they were added, and duplicates are not filtered. The returned
        // wrapper is the stored one, so a reject reason set on it appears in this trace.
        ETCandidateEndpoint etCand = new ETCandidateEndpoint(cand);
        _candidates.add(etCand);
        return etCand;
    }

    public boolean isCacheHit() {
        return _cacheHit;
    }

    public void setCacheHit(boolean cacheHit) {
        _cacheHit = cacheHit;
    }

    /**
     * Returns the live list rather than a copy, so callers can change the recorded candidates.
     */
    public List<ETCandidateEndpoint> getCandidates() {
        return _candidates;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

}
