package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.util.Collection;

/**
 * A query to a service registry by search criteria, classifications and port type.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#WSRRCriteriaQuery")
public interface IWSRRCriteriaQuery extends IWSRRQuery {

    /** Gets the search criteria values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#searchCriteria")
    @OntologyCollectionClass(name = "com.galvofen.wsf.model.service.IWSRRSearchCriteria")
    Collection<IWSRRSearchCriteria> getSearchCriteria();

    /** Gets the classifications values. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#classifications")
    @OntologyCollectionClass(name = "java.lang.String")
    Collection getClassifications();

    /** Gets the port type namespace. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#portTypeNamespace")
    String getPortTypeNamespace();

    /** Gets the port type name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#portTypeName")
    String getPortTypeName();

    /** Gets the port type version. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#portTypeVersion")
    String getPortTypeVersion();
}
