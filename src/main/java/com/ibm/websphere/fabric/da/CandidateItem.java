package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.types.Score;

import java.io.Serializable;
import java.util.Collection;

/**
 * An endpoint that may serve a request, with how well it matches the selection policy, its tier
 * (lower tiers are preferred) and, when it was rejected, why.
 */
public abstract class CandidateItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract String getEndpointId();

    public abstract String getAddress();

    public abstract Score getMatchingScore();

    public abstract int getTier();

    /**
     * An endpoint filter sets the tier to prefer some candidates over others.
     */
    public abstract void setTier(int tier);

    public abstract boolean isRejected();

    /**
     * @return the reasons (text) why the candidate was rejected; empty when it was not
     */
    public abstract Collection getRejectReasons();
}
