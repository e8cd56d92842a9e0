package org.soapfabric.client.support;

/**
 * Locates a service at one fixed endpoint address.
 */
public class StaticEndpointLocator {

    private final String _endpointUrl;

    public StaticEndpointLocator(String endpointUrl) {
        _endpointUrl = endpointUrl;
    }

    public String getEndpointUrl() {
        return _endpointUrl;
    }
}
