/*
 * Policy administration built on BaseAdminImpl, which receives the Policy namespaces through the
 * two overrides; getPolicy casts the generic get result for a local id to Policy.
 */
package com.galvofen.wsf.client.policy.impl;

import com.galvofen.wsf.client.BaseAdminImpl;
import com.galvofen.wsf.client.policy.Policy;
import com.galvofen.wsf.client.policy.PolicyAdmin;

import java.net.URI;

public class PolicyAdminImpl extends BaseAdminImpl implements PolicyAdmin {
 

    protected URI getOntologyNamespace() {
        return Policy.ONT_NAMESPACE;
    }

    protected URI getInstanceNamespace() {
        return Policy.INST_NAMESPACE;
    }

	public Policy getPolicy(String id) {
		return (Policy) get(id);
	}

}
