package com.galvofen.wsf.engine.mediation;

/**
 * A request to find candidate Endpoints. This interface does not differ from 
 * {@link InitialCandidatesRequest} at this time.
 */
public interface EndpointSelectionRequest extends InitialCandidatesRequest {

}
