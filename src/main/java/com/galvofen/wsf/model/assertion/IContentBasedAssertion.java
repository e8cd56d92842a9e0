package com.galvofen.wsf.model.assertion;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * An assertion that may be computed from message content instead of asserted in the catalog.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#ContentBasedAssertion")
public interface IContentBasedAssertion extends IPolicyAssertion {

    /** Gets the automatic. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#automatic")
    boolean isAutomatic();

    /** Sets the automatic. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#automatic")
    void setAutomatic(boolean automatic);
}
