package com.galvofen.wsf.engine.policy.impl;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.policy.PolicyComputation;
import com.galvofen.wsf.model.policy.IPolicy;

import java.util.Collection;
import java.util.Iterator;

/**
 * Collection object used to report metadata generated during computation of a
 * {@link Policy}.
 */
public class PolicyBuilderProbe {
    private PolicyComputation _computation = new PolicyComputation();
    private long _startTime = 0;
    private long _endTime = 0;

    /**
     * report that computation of a {@link Policy} has started
     *
     */
    public void reportStartedBuildingPolicy() {
        this._startTime = System.currentTimeMillis();
    }

    /**
     * Report that computation of a {@link Policy} has finished.
     *
     */
    public void reportFinishedBuildingPolicy() {
        this._endTime = System.currentTimeMillis();
    }

    /**
     * Report the ids of the given policies, skipping null entries.
     * @param policies
     */
    public void reportFilteredPolicies(final Collection policies) {
        // Each element must be an IPolicy or null. Nulls are skipped, and ids accumulate across
        // calls until reset.
        for (final Iterator iter = policies.iterator(); iter.hasNext();) {
            final IPolicy policy = (IPolicy)iter.next();
            if (null != policy) {
                this._computation.addPolicyId(policy.getId());
            }
        }
    }
    
    /**
     * Report the evaluation context provided during computation of this {@link Policy}.
     * @param context
     */
    public void reportPolicyContext(final Context context) {
        this._computation.setPolicyContext(context);
    }

    /**
     * Generate a {@link PolicyComputation} object
     * @return a {@link PolicyComputation} describing computation of a {@link Policy}.
     */
    public PolicyComputation toComputation() {
        // Build time is set only when both timestamps were recorded and end is after start, so a
        // build finishing within the same millisecond records no time.
        if ((_startTime > 0) 
          && (_endTime > 0) 
          && (_startTime < _endTime)) {
            _computation.setPolicyBuildTime(_endTime - _startTime);
        }
        return _computation;
    }

    /**
     * Discards collected ids, context and timings so the probe can be reused for another build.
     */
    public void reset() {
        this._computation = new PolicyComputation();
        this._startTime = 0;
        this._endTime = 0;
    }    
}
