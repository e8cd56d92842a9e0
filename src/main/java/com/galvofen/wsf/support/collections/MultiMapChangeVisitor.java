package com.galvofen.wsf.support.collections;

/**
 * Identifies a simple mechanism for describing a comparison between two
 * {@link java.util.Map Maps}.
 * 
 *
 */
public interface MultiMapChangeVisitor {

    /** 
     * Called for any modifications origionally made to a map.  There is
     * no guarantee that this will be called for additions made to a map
     * in the process of calculating a diff.
     *
     * @param key a key in the source map
     * @param oldValue the original contents of the map for the given key
     * @param newValue the subsequent contents of the map for the given key
     */
    public void visitModification(Object key, Object oldValue, Object newValue);
    
    
    /** 
     * Called for deletions made to a map, whether or not the map was empty.
     *
     * @param key a key in the source map
     * @param value a value which was removed for the given key
     */
    public void visitDeletion(Object key, Object value);
 

    /** 
     * Called for any additions made to a map, whether or not the map was empty
     * or not. 
     *
     * @param key a key in the source map
     * @param value a value which was added for the given key
     */
    public void visitAddition(Object key, Object value);
    
}
