package com.galvofen.wsf.engine.mediation.roundrobin;

/**
 * Makes decisions used to determine which item is selected in
 * a cluster for the ClusteredRoundRobin.
 *
 */
public interface IClusterStrategy {
    boolean itemAvailable(IClusteredItem item);
    
    boolean itemUsedBefore(IClusteredItem item, long markTimeMS);
    
    /**
     * Cluster.get calls this only on a normal pick, never on its fallback pick.
     */
    void markItemUsed(IClusteredItem item);

    long getTimeOfInvocation();
}
