package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * The catalog of a governance store: its unique id and the environments it supports.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#Catalog")
public interface ICatalog extends IThing {
}
