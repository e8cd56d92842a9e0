package com.galvofen.wsf.model.assertion;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * Asserts the service version that an endpoint supports, or that a policy requires.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#SupportsVersionAssertion")
public interface ISupportsVersionAssertion extends IPolicyAssertion {

    /** Gets the supported version. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#supportedVersion")
    String getSupportedVersion();
}
