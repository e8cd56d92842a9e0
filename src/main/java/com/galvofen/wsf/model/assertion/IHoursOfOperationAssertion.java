package com.galvofen.wsf.model.assertion;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * Asserts the intervals in which an endpoint is available.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#HoursOfOperationAssertion")
public interface IHoursOfOperationAssertion extends IPolicyAssertion {

    /** Gets the available interval values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/assertion#availableInterval")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.time.IInterval")
    Collection getAvailableInterval();
}
