package com.galvofen.wsf.model.service;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A named query to a service registry.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#WSRRNamedQuery")
public interface IWSRRNamedQuery extends IWSRRQuery {

    /** Gets the query name. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#queryName")
    String getQueryName();

    /** Gets the url property. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#urlProperty")
    String getUrlProperty();
}
