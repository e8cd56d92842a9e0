package com.ibm.ws.fabric.da.conceptual;

/**
 * <p>Lots of different ways to back-up context:
 * MQ (persisted send), temporary disk, memcache, cross-process shared memory, full-grid cache</p> 
 * <p>especially around high availability, errors, and 2-tier caches</p>
 * 
 * TODO throw - if any
 */
public class ContextUnavailable extends RuntimeException {
    
}
