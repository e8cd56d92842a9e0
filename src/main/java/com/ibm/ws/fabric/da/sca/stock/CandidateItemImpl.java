package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ResolutionParameters;
import com.ibm.websphere.fabric.da.types.Cost;
import com.ibm.websphere.fabric.da.types.Score;

import java.util.Collection;
import java.util.Collections;

/**
 * Implementation of CandidateItem.
 */
public class CandidateItemImpl extends CandidateItem {

    /**
     * A value indicating that there is no tier assigned.
     */
    private static final int UNSPECIFIED_TIER = Integer.MIN_VALUE;

    /**
     * Our endpoint id.
     */
    private String _endpointId;

    private String _address;

    /**
     * Our cost.
     */
    private Cost _cost;

    /**
     * Our matching score.
     */
    private Score _score;

    /**
     * Our advertised capabilities.
     */
    private CompositePolicy _capabilities;

    /**
     * Our assigned tier.
     */
    private int _tier = UNSPECIFIED_TIER;

    /**
     * Determines if we have been rejected.
     */
    private boolean _rejected;

    /**
     * Our rejection reason.
     */
    private String _rejectReason;

    /**
     * Null until setResolutionParameters is called.
     */
    private ResolutionParameters _resolutionParameters;

    /**
     * Sets the endpoint id.
     * 
     * @param endpointId
     */
    public void setEndpointId(String endpointId) {
        _endpointId = endpointId;
    }

    /**
     * @see com.ibm.websphere.fabric.da.CandidateItem#getEndpointId()
     */
    @Override
    public String getEndpointId() {
        return _endpointId;
    }

    /**
     * Sets the address.
     * 
     * @param address
     */
    public void setAddress(String address) {
        _address = address;
    }

    /**
     * @see com.ibm.websphere.fabric.da.CandidateItem#getAddress()
     */
    @Override
    public String getAddress() {
        return _address;
    }

    /**
     * Sets the advertised capabilities.
     * 
     * @param capabilities
     */
    public void setAdvertisedCapabilities(CompositePolicy capabilities) {
        _capabilities = capabilities;
    }

    /**
     * Retrieves the advertised capabilities.
     */
    public CompositePolicy getAdvertisedCapabilities() {
        return _capabilities;
    }

    /**
     * Sets the matching score.
     * 
     * @param score
     */
    public void setScore(Score score) {
        _score = score;
    }

    /**
     * @see com.ibm.websphere.fabric.da.CandidateItem#getMatchingScore()
     */
    @Override
    public Score getMatchingScore() {
        return _score;
    }

    /**
     * Retrieves the assigned score.
     */
    public Score getScore() {
        return _score;
    }

    /**
     * Sets the assigned tier.
     * 
     * @param tier The assigned tier.
     */
    public void setTier(int tier) {
        _tier = tier;
    }

    /**
     * @see com.ibm.websphere.fabric.da.CandidateItem#getTier()
     */
    @Override
    public int getTier() {
        return _tier;
    }

    /**
     * Retrieves the resolution parameters.
     * 
     * @return the resolution parameters.
     */
    public ResolutionParameters getResolutionParameters() {
        return _resolutionParameters;
    }

    /**
     * Assigns resolution parameters to this candidate item.
     * 
     * @param resolutionParameters the parameters.
     */
    public void setResolutionParameters(ResolutionParameters resolutionParameters) {
        _resolutionParameters = resolutionParameters;
    }

    /**
     * Convenience method for callers to determine if a tier has been set.
     * 
     * @return true if the tier has been set, false otherwise.
     */
    public boolean isTierSet() {
        // Integer.MIN_VALUE marks the tier as unassigned, so an explicit
        // setTier(Integer.MIN_VALUE) reads back as not set.
        return _tier != UNSPECIFIED_TIER;
    }

    /**
     * Assigns the calculated cost.
     * 
     * @param cost
     */
    public void setCost(Cost cost) {
        _cost = cost;
    }

    /**
     * Retrieves the calculated cost.
     */
    public Cost getCost() {
        return _cost;
    }

    /**
     * Marks this candidate as rejected for the given reason.
     * 
     * @param reason
     */
    public void reject(String reason) {
        // Both fields are set together, so reject(null) still marks the candidate rejected. In
        // that case getRejectReasons returns an empty list and toString prints a null reason.
        _rejected = true;
        _rejectReason = reason;
    }

    /**
     * @see com.ibm.websphere.fabric.da.CandidateItem#getRejectReasons()
     */
    @SuppressWarnings({ "unchecked", "cast" })
    @Override
    public Collection getRejectReasons() {

        String reason = getRejectReason();
        // With no reason the result is the shared empty list, never null. With a reason it is a
        // one-element list. Neither list can be modified.
        if (null == reason)
            return Collections.EMPTY_LIST;

        return (Collection) Collections.singletonList(reason);
    }

    /**
     * Retrieves the rejection reason, or <code>null</code> if not set.
     */
    public String getRejectReason() {
        return _rejectReason;
    }

    /**
     * Determines if this candidate has been rejected.
     */
    public boolean isRejected() {
        return _rejected;
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("CandidateItem{");
        buf.append("address: ").append(getAddress());
        // getMatchingScore and getScore return the same field, so either may be used here.
        buf.append(", score: ").append(getMatchingScore());
        buf.append(", cost: ").append(getCost());
        buf.append(", tier: ").append(getTier());
        buf.append(", endpointId: ").append(getEndpointId());
        // The reason is printed only for rejected items. Otherwise the fixed marker not-rejected
        // appears.
        if (isRejected()) {
            buf.append(", reject-reason: ").append(getRejectReason());
        } else {
            buf.append(", not-rejected");
        }
        buf.append("}");

        return buf.toString();

    }
}
