package com.ibm.ws.fabric.model.sca;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;

/**
 * A composite service: an SCA module and its components.
 */
@OntologyClass(uri = "http://www.ibm.com/websphere/fabric/sca#CompositeService")
public interface ICompositeService extends IThing {
}
