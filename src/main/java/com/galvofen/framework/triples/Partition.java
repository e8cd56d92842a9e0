package com.galvofen.framework.triples;

import com.galvofen.wsf.support.uri.CUri;

/**
 * The logical partitions of a triple store. Each has its own statements and version history.
 */
public final class Partition {

    private static final String NS = "http://com.ibm.tyto/partition#";

    /** The runtime content. */
    public static final CUri DEFAULT = CUri.create(NS + "default");
    /** The governed working copy. */
    public static final CUri WORKING = CUri.create(NS + "working");
    /** The store's own metadata. */
    public static final CUri META = CUri.create(NS + "meta");

    private Partition() {
    }
}
