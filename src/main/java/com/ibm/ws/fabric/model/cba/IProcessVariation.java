package com.ibm.ws.fabric.model.cba;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A variation of a business process, that a process-variation assertion selects.
 */
@OntologyClass(uri = "http://www.ibm.com/websphere/fabric/cba#ProcessVariation")
public interface IProcessVariation extends IThing {
}
