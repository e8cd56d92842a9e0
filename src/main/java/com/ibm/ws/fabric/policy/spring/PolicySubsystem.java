package com.ibm.ws.fabric.policy.spring;

import com.ibm.websphere.fabric.policy.PolicyComposer;
import com.ibm.ws.fabric.policy.compose.PolicyComposerImpl;
import com.ibm.ws.fabric.policy.host.PolicyQuerySupport;
import com.ibm.ws.fabric.policy.host.PolicyQuerySupport.PolicyCloud;

/**
 * The policy composers over the host's policies: one for the business cloud, one for the
 * technical cloud.
 */
public class PolicySubsystem {

    private PolicyComposer _business;
    private PolicyComposer _technical;

    /**
     * @param support the host's policies and metadata
     */
    public void setPolicyQuerySupport(PolicyQuerySupport support) {
        _business = new PolicyComposerImpl(support, PolicyCloud.BUSINESS);
        _technical = new PolicyComposerImpl(support, PolicyCloud.TECHNICAL);
    }

    public PolicyComposer getBusinessPolicyComposer() {
        return _business;
    }

    public PolicyComposer getTechincalPolicyComposer() {
        return _technical;
    }
}
