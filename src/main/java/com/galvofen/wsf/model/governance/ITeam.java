package com.galvofen.wsf.model.governance;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A team of user accounts, that projects are given to.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/governance#Team")
public interface ITeam extends IThing {
}
