package com.ibm.ws.fabric.model.context;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A context specification: what the dynamic assembler reads into the context of a request.
 */
@OntologyClass(uri = "http://www.ibm.com/websphere/fabric/context#ContextSpecification")
public interface IContextSpecification extends IThing {
}
