package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A pack of ontology content installed in the catalog.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#OntologyContentPack")
public interface IOntologyContentPack extends IThing {
}
