package com.ibm.ws.fabric.da.conceptual;

// CCC need a more efficient way to expose the issues
public class UnresolvableContradiction extends RuntimeException {
    // don't Q, don't send: deleted
    // don't Q, don't send: unable to assert
    // don't Q, don't send: endpoint configuration has been contradicted by policy
    // don't Q, don't send: policy
    // don't Q, don't send: failed to extract from authentication
    // don't Q, don't send: extended expiration on an unarchivable one-way
    
    // always Q, countermand send: delete when it was outside a queue guarantee
    // always Q, countermand send: unable to assert
    // always Q, countermand send: extended expiration on an unarchivable one-way
}
