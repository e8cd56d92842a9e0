/*
 * Serializable record of a cached selection outcome (subscription, candidate list, endpoint
 * selection, context updates, the post-invoke policy flag and process variation data) together
 * with the half-open period in which it may be reused.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.ws.fabric.da.DaEndpointSelection;
import com.galvofen.wsf.engine.mediation.SubscriptionInfo;

import java.io.Serializable;

public class DaCachedResult implements Serializable {
    
    /**
     * With the defaults MIN_VALUE and MAX_VALUE, a result is valid at every moment below
     * Long.MAX_VALUE until setValidPeriod narrows it.
     */
    private long _effective = Long.MIN_VALUE;
    
    private long _expiration = Long.MAX_VALUE;
    
    private SubscriptionInfo _subscriptionInfo;
    
    private CandidateList _endpointCandidates;
    
    /**
     * Transient, so a deserialized copy has no endpoint selection and keeps only the other fields.
     */
    private transient DaEndpointSelection _endpointSelection;
    
    private ContextUpdates _contextUpdates;

    private boolean _policyUsedPostInvoke;
    
    private String _processVariationID;
    
    private String _processVariationName;
    
    /**
     * Effective is inclusive and expiration exclusive: with 1000 and 2000, moments 1000 and 1999
     * are valid and 2000 is not.
     */
    boolean isValidAt(long moment) {
        return _effective <= moment && moment < _expiration;
    }
    
    void setValidPeriod(long effective, long expiration) {
        _effective = effective;
        _expiration = expiration;
    }
    
    SubscriptionInfo getSubscriptionInfo() {
        return _subscriptionInfo;
    }
    
    void setSubscriptionInfo(SubscriptionInfo subscriptionInfo) {
        _subscriptionInfo = subscriptionInfo;
    }

    CandidateList getEndpointCandidates() {
        return _endpointCandidates;
    }
    
    void setEndpointCandidates(CandidateList endpointCandidates) {
        _endpointCandidates = endpointCandidates;
    }
    
    DaEndpointSelection getEndpointSelection() {
        return _endpointSelection;
    }
    
    void setEndpointSelection(DaEndpointSelection selection) {
        _endpointSelection = selection;
    }
    
    ContextUpdates getContextUpdates() {
        return _contextUpdates;
    }
    
    void setContextUpdates(ContextUpdates updates) {
        _contextUpdates = updates;
    }
    
    boolean isPolicyUsedPostInvoke() {
        return _policyUsedPostInvoke;
    }
    
    void setPolicyUsedPostInvoke(boolean isUsed) {
        _policyUsedPostInvoke = isUsed;
    }
    
    public void setProcessVariationID(String processVariationID) {
    	_processVariationID = processVariationID;
    }
    
    public String getProcessVariationID() {
    	return _processVariationID;
    }
    
    public void setProcessVariationName(String processVariationName) {
    	_processVariationName = processVariationName;
    }
    
    public String getProcessVariationName() {
    	return _processVariationName;
    }
}
