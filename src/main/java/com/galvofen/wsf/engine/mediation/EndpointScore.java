/*
 * Holds an immutable endpoint id, match score and cost, the form in which an endpoint computation
 * records its matching and selected endpoints.
 */
package com.galvofen.wsf.engine.mediation;

import java.io.Serializable;

/**
 * How well an endpoint matched the policy (score from 0 to 1) and what it costs.
 */
public class EndpointScore implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _endpointId;
    private final float _score;
    private final float _cost;

    public EndpointScore(String endpointId, float score, float cost) {
        _endpointId = endpointId;
        _score = score;
        _cost = cost;
    }

    public String getEndpointId() {
        return _endpointId;
    }

    public float getScore() {
        return _score;
    }

    public float getCost() {
        return _cost;
    }

    public String toString() {
        // Prints, for example, ep1[score=0.75, cost=2.0]; float concatenation shows a whole cost
        // as 2.0.
        return _endpointId + "[score=" + _score + ", cost=" + _cost + "]";
    }
}
