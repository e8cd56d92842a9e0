package com.ibm.ws.fabric.da.conceptual;

/**
 * Created fresh per endpoint selection to mark the invoke-time point.
 */
public class ConceptualMoment {
    /*
     * point in time:
     * 1.) at request time, what I knew was allowed
     * 2.) at invoke time, what I might pick from when claiming
     * (technically implies candidate matching IS aware of time, where endpoint sourcing is not)
     */
}
