/*
 * Holds triple store metadata: a governance flag, the statement count, the count at the last index
 * optimization, and URIs naming the meta resource and its lastOptimized property.
 */
package com.ibm.tyto.meta;

import com.galvofen.wsf.support.uri.CUri;

/**
 * Metadata about the TripleStore.
 */
public interface TripleStoreMetadata {

    public static final CUri META_NS = CUri.create("http://com.ibm.tyto.meta/triplestore#");
    
    public static final CUri META = CUri.create(META_NS, "meta");
    public static final CUri OPTIMIZED_PROP = CUri.create(META_NS, "lastOptimized");
    
    boolean isGoverned();
    
    long statementCount();
    
    long lastOptimizedSize();
    
    void updateOptimizedSize(long optimizedSize);
    
}
