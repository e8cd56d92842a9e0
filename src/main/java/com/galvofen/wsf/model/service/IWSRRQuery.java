package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A query to a service registry.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#WSRRQuery")
public interface IWSRRQuery extends IThing {
}
