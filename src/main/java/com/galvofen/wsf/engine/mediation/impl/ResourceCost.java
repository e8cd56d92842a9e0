package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.da.cost.CostMath;
import com.galvofen.wsf.model.service.IResource;

/**
 * Utility class for computing the cost of a resource.
 */
class ResourceCost {

    private IResource _resource;

    /**
     * Only a reference is kept. The cost is computed each time computeCost() is called.
     */
    ResourceCost(IResource res) {
        _resource = res;
    }

    float computeCost() {
        return CostMath.computeCost(_resource);
    }
}
