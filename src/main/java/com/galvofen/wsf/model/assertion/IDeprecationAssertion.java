package com.galvofen.wsf.model.assertion;

import com.galvofen.support.xsd.XsdDateTime;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * Asserts that an endpoint is deprecated from a date, with a warning date before it.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#DeprecationAssertion")
public interface IDeprecationAssertion extends IPolicyAssertion {

    /** Gets the deprecation date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#deprecationDate")
    XsdDateTime getDeprecationDate();

    /** Gets the warning date. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#warningDate")
    XsdDateTime getWarningDate();

    /** Gets the deprecation text. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#deprecationText")
    String getDeprecationText();
}
