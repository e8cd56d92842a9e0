package com.galvofen.fabric.catalog.federation.host;

/**
 * The URIs that the federation host gives the objects of federated sources.
 */
public final class FederatedId {

    /** The URIs of federated objects begin with it. */
    public static final String FEDERATED_SPACE = "fc://federation/";

    private FederatedId() {
    }

    public static boolean isInFederatedSpace(String uri) {
        return null != uri && uri.startsWith(FEDERATED_SPACE);
    }
}
