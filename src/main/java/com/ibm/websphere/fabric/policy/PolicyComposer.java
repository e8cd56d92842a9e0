package com.ibm.websphere.fabric.policy;

import com.ibm.websphere.fabric.types.CompositePolicy;

/**
 * Composes the policies in force at a moment for some coordinates into one policy.
 */
public interface PolicyComposer {

    /**
     * @return the assertions of the policies that apply, composed
     * @throws PolicyException when the policies cannot be composed, e.g. when two of their
     *   assertions conflict
     */
    CompositePolicy computePolicy(ComputePolicyJob job) throws PolicyException;
}
