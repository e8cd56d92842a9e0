package com.galvofen.wsf.engine.mediation.roundrobin;

/**
 * A clustered item is one that has a weight associated with it.
 * It can also provide a string message of why it is or is not 
 * available.
 *
 */
public interface IClusteredItem {
    /**
     * ClusteredRoundRobin groups items into clusters by this value, ordered by its comparator.
     */
    Object getWeight();
    
    /**
     * Determines if this item is available
     * 
     * @return a message explaining why the item is or is not
     * available for use at the point when this method is called
     */
    String whyUnavailable(long time);
    
    boolean isUsedBefore(long timeInMS);
    
    void setLastUsed(long time);
}
