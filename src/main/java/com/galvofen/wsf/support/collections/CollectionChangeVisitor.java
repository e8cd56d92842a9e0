package com.galvofen.wsf.support.collections;

/**
 * Identifies a simple mechanism for describing a comparison between two
 * collections.
 * 
 *
 */
public interface CollectionChangeVisitor {

    /**
     * Comparisons calls this once per distinct added element, after all deletions.
     */
    public void visitAddition(Object added);
    
    public void visitDeletion(Object deleted);
    
}
