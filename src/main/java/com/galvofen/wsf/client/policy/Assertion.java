/*
 * Client-side wrapper for a policy assertion. Every flag accessor forwards to the IPolicyAssertion
 * returned by getDelegate, so reads and writes go straight to that persisted object, and this
 * class keeps no state of its own.
 */
package com.galvofen.wsf.client.policy;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

public class Assertion extends BaseClientObject {

    public static final URI ONT_NAMESPACE = AssertionOntology.ONTOLOGY_NS_URI;
    public static final URI INST_NAMESPACE = URIs.create("http://www.webifysolutions.com/2005/10/catalog/assertion-inst#");

    public URI getOntologyNamespace() {
        return ONT_NAMESPACE;
    }

    public URI getInstanceNamespace() {
        return INST_NAMESPACE;
    }

    /**
     * Casts getPersisted to IPolicyAssertion; if the persisted object is another type, this and
     * every accessor below throw ClassCastException.
     */
    public IPolicyAssertion getDelegate() {
        return (IPolicyAssertion) getPersisted();
    }
    
    public boolean isLocked() {
    	return getDelegate().isLocked();
    }

    public boolean isRequired() {
		return getDelegate().isRequired();
	}
    
    public void setLocked(boolean value) {
		getDelegate().setLocked(value);
	}
    
    public void setRequired(boolean value) {
		getDelegate().setRequired(value);
	}

	public boolean isVisible() {
		return getDelegate().isVisible();
	}

	public void setVisible(boolean value) {
		getDelegate().setVisible(value);
	}


}
