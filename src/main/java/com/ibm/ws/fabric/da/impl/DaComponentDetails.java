package com.ibm.ws.fabric.da.impl;

/**
 * What the catalog says of the component a request came to: whether it is described there as a
 * component of a composite service, which makes it follow the business (CBA) pattern, where
 * policies may steer a process variation.
 */
class DaComponentDetails {

    private final String _componentUri;
    private final String _catalogId;

    /**
     * @param catalogId the component's id in the catalog, or null when the catalog does not
     *   describe it
     */
    DaComponentDetails(String componentUri, String catalogId) {
        _componentUri = componentUri;
        _catalogId = catalogId;
    }

    boolean isSupportsCBAPattern() {
        return _catalogId != null;
    }

    @Override
    public String toString() {
        return _componentUri + " (" + _catalogId + ")";
    }
}
