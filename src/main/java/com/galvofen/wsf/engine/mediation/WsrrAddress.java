package com.galvofen.wsf.engine.mediation;

import com.ibm.ws.fabric.wsrr.api.EndpointQuery;

/**
 * Specifies a query against WSRR that should in
 * principal return an endpoint.
 */
public class WsrrAddress extends IndirectAddress {

    /**
     * Both fields start as null and stay null until set; toString prints null for either one that
     * is unset.
     */
    private String _wsrrConnectionName;
    private EndpointQuery _endpointQuery;

    /**
     * Returns the name of the WSRR Connection whose configuration 
     * WSRRAddress should use to connecto WSRR.
     */
    public String getWsrrConnectionName() {
        return _wsrrConnectionName;
    }
    /**
     * Sets the name of the WSRR connection to use to send 
     * the query.
     */
    public void setWsrrConnectionName(String wsrrConnectionName) {
        _wsrrConnectionName = wsrrConnectionName;
    }
    /**
     * Returns the endpoint query specified by this wsrr address.
     */
    public EndpointQuery getEndpointQuery() {
        return _endpointQuery;
    }
    /**
     * Sets the endpoint query specified by hhis wsrr address.
     */
    public void setEndpointQuery(EndpointQuery query) {
        _endpointQuery = query;
    }
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("WsrrAddress[");
        sb.append("ConnectionName=");
        sb.append(_wsrrConnectionName);
        sb.append(", EndpointQuery=");
        sb.append(_endpointQuery);
        // The superclass text is wrapped in super[...] so the inherited indirect-address fields
        // appear in the debug log written by AddressFactory.
        sb.append(", super[");
        sb.append(super.toString());
        sb.append("]");
        return sb.toString();
    }




}
