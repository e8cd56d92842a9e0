/*
 * Client-side wrapper for a policy that converts between client types and the stored IPolicy.
 * Dates pass through XsdDateTime, and the target passes through URI. Assertions and conditions are
 * attached by unwrapping their client wrappers with getThing. getTargetObject resolves the stored
 * target URI through the session and turns a NotFoundException into null.
 */
package com.galvofen.wsf.client.policy;

import com.galvofen.framework.model.NotFoundException;
import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.model.policy.IPolicy;
import com.galvofen.wsf.model.policy.IPolicyCondition;
import com.galvofen.wsf.model.policy.PolicyOntology;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.Collection;
import java.util.Date;

/**
 * Defines a policy.
 * 
 */
public class Policy extends BaseClientObject {

	public static final URI ONT_NAMESPACE = PolicyOntology.ONTOLOGY_NS_URI;
	public static final URI INST_NAMESPACE = URIs
			.create("http://www.webifysolutions.com/2005/10/catalog/policy-inst#");

	public URI getOntologyNamespace() {
		return ONT_NAMESPACE;
	}

	public URI getInstanceNamespace() {
		return INST_NAMESPACE;
	}

	public IPolicy getDelegate() {
		return (IPolicy) getPersisted();
	}

	/**
	 * A missing effective date comes back as null rather than failing; setEffectiveDate wraps its
	 * Date in a new XsdDateTime, and getTime unwraps it here.
	 */
	public Date getEffectiveDate() {
		XsdDateTime date = getDelegate().getEffectiveDate();
		return (date == null) ? null : date.getTime();
	}

	public void setEffectiveDate(Date value) {
		getDelegate().setEffectiveDate(new XsdDateTime(value));
	}

	public Date getExpirationDate() {
		XsdDateTime date = getDelegate().getExpirationDate();
		return (date == null) ? null : date.getTime();
	}

	public void setExpirationDate(Date value) {
		getDelegate().setExpirationDate(new XsdDateTime(value));
	}

	public Collection getAssertions() {
		return a4t(getDelegate().getPolicyAssertion());
	}

	/**
	 * Stores the object returned by the assertion's getThing, cast to IPolicyAssertion, rather
	 * than the Assertion wrapper itself.
	 */
	public void addAssertion(Assertion ass) {
		getDelegate().addPolicyAssertion((IPolicyAssertion) ass.getThing());
	}

	public Collection getConditions() {
		return a4t(getDelegate().getPolicyCondition());
	}

	public void addCondition(Condition con) {
		getDelegate().addPolicyCondition((IPolicyCondition) con.getThing());
	}

	public String getTarget() {
		return getDelegate().getPolicyTarget().toString();
	}

	public void setTarget(String target) {
		getDelegate().setPolicyTarget(URIs.create(target));
	}

    /**
     * Looks up the object at the stored target URI in the session. An unknown target yields null
     * instead of propagating NotFoundException, while getTarget returns only the raw URI text.
     */
    public BaseClientObject getTargetObject() {
        try {
            return (BaseClientObject) getSession().get(getDelegate().getPolicyTarget());
        } catch (NotFoundException nfe) {
            return null;
        }
    }
    
    public int getPriority() {
    	return getDelegate().getPriority();
    }
    
    public void setPriority(int value) {
    	 getDelegate().setPriority(value);
    }
    
    public String getAuthorId() {
    	return getDelegate().getAuthorId();
    }

    public void setAuthorId(String authorId) {
    	getDelegate().setAuthorId(authorId);
    }

	

}
