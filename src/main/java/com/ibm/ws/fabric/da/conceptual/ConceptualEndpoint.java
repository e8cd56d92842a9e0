package com.ibm.ws.fabric.da.conceptual;

/**
 * Single choice returned by the router's getOneEndpoint after invoke-time selection.
 */
public class ConceptualEndpoint {
    // host name/IP address
    // urls
    // clone exclusion (which clones to try)
}
