package com.galvofen.framework.triples;

import com.galvofen.wsf.support.uri.CUri;

/**
 * A query over one version (-1 for the current one) of one partition of a store.
 */
public interface SubsetSpecification {

    long getVersion();

    CUri getPartition();

    void setPartition(CUri partition);
}
