package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * An environment (such as test or production) that endpoints are deployed in.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#Environment")
public interface IEnvironment extends IThing {
}
