package com.galvofen.wsf.engine.policy;

import com.galvofen.wsf.engine.context.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What was recorded while a {@link Policy} was computed: the policies it was composed from, the
 * context it was computed for and how long it took.
 */
public class PolicyComputation implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<String> _policyIds = new ArrayList<String>();
    private transient Context _policyContext;
    private long _policyBuildTime = -1L;

    public void addPolicyId(String policyId) {
        _policyIds.add(policyId);
    }

    /**
     * @return the ids of the policies the policy was composed from
     */
    public List<String> getPolicyIds() {
        return Collections.unmodifiableList(_policyIds);
    }

    public Context getPolicyContext() {
        return _policyContext;
    }

    public void setPolicyContext(Context policyContext) {
        _policyContext = policyContext;
    }

    /**
     * @return the time the computation took, in milliseconds; -1 when it was not measured
     */
    public long getPolicyBuildTime() {
        return _policyBuildTime;
    }

    public void setPolicyBuildTime(long millis) {
        _policyBuildTime = millis;
    }

    public String toString() {
        return "PolicyComputation[policies=" + _policyIds + ", buildTime=" + _policyBuildTime + "]";
    }
}
