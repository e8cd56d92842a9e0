package com.ibm.tyto.artifact;

/**
 * Store of large artifacts kept beside the triples; a feature key of the triple store.
 */
public interface LobStore {
}
