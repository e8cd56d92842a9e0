/* Stand-in for the process server's SCA addressing API: makes endpoint references. */
package com.ibm.websphere.sca.addressing;

public final class EndpointReferenceFactory {

    public static final EndpointReferenceFactory INSTANCE = new EndpointReferenceFactory();

    private EndpointReferenceFactory() {
    }

    public EndpointReference createEndpointReference() {
        return new EndpointReference();
    }
}
