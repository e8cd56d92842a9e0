package com.galvofen.wsf.client.policy;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

/**
 * Conveys administrative functions on policies.
 * 
 * 
 */
public interface PolicyAdmin extends AdapterObjectAdmin {

	/**
	 * Returns the specified policy.
	 * 
	 * @param id
	 *            the local identifier of the policy to return.
	 */
	public Policy getPolicy(String id);

}
