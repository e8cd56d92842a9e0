package com.ibm.ws.fabric.da.impl;

import com.galvofen.wsf.engine.mediation.impl.EndpointImpl;
import com.galvofen.wsf.engine.mediation.roundrobin.IClusteredItem;

/**
 * One endpoint of a selection, in its tier (the weight it is clustered by).
 */
class SingleSelection implements IClusteredItem {

    private final EndpointImpl _endpoint;
    private final int _tier;

    SingleSelection(EndpointImpl endpoint, int tier) {
        _endpoint = endpoint;
        _tier = tier;
    }

    EndpointImpl getEndpoint() {
        return _endpoint;
    }

    int getTier() {
        return _tier;
    }

    public Object getWeight() {
        return Integer.valueOf(_tier);
    }

    public String whyUnavailable(long time) {
        return _endpoint.whyUnavailableAtMoment(time);
    }

    /**
     * Inclusive: an endpoint last used exactly at the time counts as used before it.
     */
    public boolean isUsedBefore(long timeInMS) {
        return _endpoint.getLastInvocationTime() <= timeInMS;
    }

    public void setLastUsed(long time) {
        _endpoint.setLastInvocationTime(time);
    }

    @Override
    public String toString() {
        return _endpoint.getId() + "@" + _tier;
    }
}
