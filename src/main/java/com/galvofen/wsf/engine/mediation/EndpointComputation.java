package com.galvofen.wsf.engine.mediation;

import com.galvofen.wsf.engine.policy.PolicyComputation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What was recorded while endpoints were selected: the candidates, those that matched the policy,
 * the one selected, the policy's computation and how long the selection took.
 */
public class EndpointComputation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> _candidates = new ArrayList<String>();
    private final List<EndpointScore> _matches = new ArrayList<EndpointScore>();
    private EndpointScore _selected;
    private PolicyComputation _policyComputation;
    private long _selectionTime = -1L;

    public void addCandidateEndpoint(String endpointId) {
        _candidates.add(endpointId);
    }

    public List<String> getCandidateEndpoints() {
        return Collections.unmodifiableList(_candidates);
    }

    public void addMatchingEndpoint(EndpointScore score) {
        _matches.add(score);
    }

    public List<EndpointScore> getMatchingEndpoints() {
        return Collections.unmodifiableList(_matches);
    }

    public EndpointScore getSelectedScore() {
        return _selected;
    }

    public void setSelectedScore(EndpointScore score) {
        _selected = score;
    }

    public PolicyComputation getPolicyComputation() {
        return _policyComputation;
    }

    public void setPolicyComputation(PolicyComputation computation) {
        _policyComputation = computation;
    }

    /**
     * @return the time the selection took, in milliseconds; -1 when it was not measured
     */
    public long getSelectionTime() {
        return _selectionTime;
    }

    public void setSelectionTime(long millis) {
        _selectionTime = millis;
    }
}
