package com.ibm.ws.fabric.da.conceptual;

/*XXX: Push the messages into an error queue somewhere. Rinse and repeat for a timer pop,
 * or just grab the consumer? Throw away back-pressure / load-balancing concerns. Have an
 * easy to view "why are my messages are in the big list" that you can know and trust is
 * accurate.
 * 
 * Has to cover "did start and lots of endpoints crashed and couldn't reach me", "cluster
 * misconfiguration", "whole cluster just isn't started", "CN doesn't match" (no good endpoints)
 * (all cases of Candidate Matching fails)
 * 
 * Dismiss it on the quick-fail path, appropriate error page should just happen
 */
public class NoEndpointsAvailable extends RuntimeException {
    
}
