/*
 * Configures the instance-access admin support with the policy ontology namespace and a fixed
 * namespace under which policy instances live.
 */
package com.galvofen.wsf.engine.dao;

import com.galvofen.wsf.model.policy.PolicyOntology;
import com.galvofen.wsf.modelstore.spring.InstanceAccessAdminSupport;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

public class PolicyAdminImpl extends InstanceAccessAdminSupport {

	private URI _instNs = URIs.create("http://www.webifysolutions.com/2005/10/catalog/policy-inst");

	public PolicyAdminImpl() {
	}

	protected URI getOntologyNamespace() {
		return PolicyOntology.ONTOLOGY_NS_URI;
	}

	protected URI getInstanceNamespace() {
		return _instNs;
	}

}
