package com.galvofen.wsf.support.collections;

/**
 * <em>Experimental</em> comparable-based key/value storage which stores
 * entries by a key range.  The internal representation is optimized for
 * storage when the individual intervals are of the same order
 * of magnitude.  
 * 
 *
 */
public interface ScopedHolder {

    /**
     * Set a value for the interval 
     * <code>[<em>least</em>, <em>boundary</em>)</code>.  Subsequent
     * calls to {@link #get(Comparable)} for any key falling within 
     * that interval will return the value.
     * 
     * @param least the start of the interval
     * @param boundary the end of the interval
     * @param value the value to return for keys in the interval
     * @return true if the value replaced one of another interval
     * 
     * @throws ClassCastException if the given Comparable is incompatible
     *      with the existing ranges 
     */
    public boolean set(Comparable least, Comparable boundary, Object value)
        throws ClassCastException;
    
    /**
     * Retrieve the value for the given key, or null if no value has been set
     * for the given key.
     * 
     * @param key the key to look up
     * @return the value set for the key's interval, or null
     * @throws ClassCastException if the given Comparable is incompatible with
     *      the existing ranges.
     */
    public Object get(Comparable key)
        throws ClassCastException;
    
    /**
     * Retrieve the interval containing the given key, or null if no interval
     * contains the key.
     * 
     * @param key the key to look up
     * @return the interval containing the key
     * @throws ClassCastException if the given Comparable is incompatible with
     *      the existing ranges.
     */
    public Interval getInterval(Comparable key)
        throws ClassCastException;
    
    
    /**
     * Represents an interval of storage in the holder.
     */
    public interface Interval {
        /**
         * @return the least (left-hand) extent of the interval represented by
         *      this entry.
         */
        public Comparable getLeast();
        
        /**
         * @return the boundary (right-hand non-inclusive extent) of the 
         *      interval represented by this entry.
         */
        public Comparable getBoundary();
    }
}
