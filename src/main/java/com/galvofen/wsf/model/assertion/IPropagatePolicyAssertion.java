package com.galvofen.wsf.model.assertion;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * Asserts the scope to which an endpoint's policy is propagated ("Any" or "Endpoint Selection").
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#PropagatePolicyAssertion")
public interface IPropagatePolicyAssertion extends IPolicyAssertion {

    /** Gets the assertion scope. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#assertionScope")
    String getAssertionScope();
}
