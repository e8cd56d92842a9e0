package com.ibm.ws.fabric.da.cost;

import com.galvofen.wsf.model.service.IBaseCost;
import com.galvofen.wsf.model.service.IResource;

/**
 * Arithmetic of the costs the catalog gives resources.
 */
public final class CostMath {

    private CostMath() {
    }

    /**
     * @param resource a resource of the catalog
     * @return the price of its base cost; 0 when it has none
     */
    public static float computeCost(IResource resource) {
        IBaseCost cost = resource.getBaseCost();
        return null == cost ? 0f : cost.getPrice();
    }
}
