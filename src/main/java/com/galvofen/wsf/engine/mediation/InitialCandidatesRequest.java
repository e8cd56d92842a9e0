package com.galvofen.wsf.engine.mediation;

/**
 * A request to find candidate Endpoints.
 */
public interface InitialCandidatesRequest {

    /**
     * Gets the requested service interface name, in QName format.
     */
    public String getInterfaceName();

    /**
     * Gets the requested service interface URI
     */
    public String getInterfaceUri();

    /**
     * Gets the requested environment, as the URI of its governance object.
     */
    public String getRequiredEnvironment();

}
