/*
 * Stores values against half-open key ranges as a list of Mapping entries sorted by start and
 * located by binary search. set first splits any entry that straddles either endpoint, so both
 * endpoints fall on entry edges. It then finds the indices of those edges and either overwrites
 * the entries between them with the new range or inserts the range there. get and getInterval
 * share one search for the entry whose range holds the key.
 */
package com.galvofen.wsf.support.collections;

import java.util.ArrayList;

/**
 * {@link ScopedHolder} implementation which uses an {@link ArrayList} 
 * for the internal representation.  The list is guaranteed to contain
 * ordered, contiguous mappings.
 *
 */
public class ArrayScopedHolder implements ScopedHolder {

    private final ArrayList _mappings = new ArrayList();

    public boolean set(
        Comparable least,
        Comparable boundary,
        Object value
    ) throws ClassCastException {
        // Splitting at both endpoints first means no entry crosses least or boundary, so the two
        // insert points below land exactly on entry edges.
        splitAt(least);
        splitAt(boundary);
        
        int left = insertPoint(least);
        int right = insertPoint(boundary);
        // Entries from left up to right lie wholly inside the new range; the first is reused and
        // the rest removed. Example: [0,10)a then set(5,15,b) splits into [0,5)a,[5,10)a, gives
        // left=1 and right=2, and ends as [0,5)a,[5,15)b.
        if (left < right) {
            _mappings.set(left, new Mapping(least, boundary, value));
            _mappings.subList(left+1, right).clear();
            return true;
        }
        
        
        // No entry lies inside the new range, so it is inserted at left, which keeps the list
        // ordered by start.
        _mappings.add(left, new Mapping(least, boundary, value));
        return false;
        
    }

    public Object get(Comparable key) throws ClassCastException {
        Mapping mapping = getMapping(key);
        return mapping==null? null : mapping.getValue();
    }
    
    public Interval getInterval(Comparable key) throws ClassCastException {
        return getMapping(key);
    }
    
    private Mapping getMapping(Comparable key) throws ClassCastException {
        int size = _mappings.size();
        int left = 0, right = size;
        while (right > left) {
            int middle = (left + right) / 2;
            Mapping current = mapping(middle);
            // An entry starting after the key excludes it; one whose boundary exceeds the key,
            // without starting after it, holds the key.
            if (current.startsAfter(key)) {
                right = middle - 1;
            }
            else if (current.endsAfter(key)) {
                return mapping(middle);
            }
            else {
                left = middle + 1;
            }
        }
        if (left >= size) {
            return null;
        }
        // Once the loop narrows to an index, bounds decides whether that entry really holds the
        // key, else null.
        Mapping found = mapping(left);
        return found.bounds(key)? found : null;
    }
    
    private void splitAt(Comparable point) {
        int left = 0, right = _mappings.size();
        while (right > left) {
            int middle = (left + right) / 2;
            Mapping current = mapping(middle);
            
            if (current.startsAfter(point)) {
                right = middle;
            }
            else if (current.endsBefore(point)) {
                left = middle + 1;
            }
            else {
                // Only a strict straddle splits: [l,b) becomes [l,point) and [point,b) with the
                // same value. A point on an edge or in a gap leaves the list unchanged.
                if (current.startsBefore(point) &&
                    current.endsAfter(point)) {
                    
                    Mapping insertion = new Mapping(point,
                        current.getBoundary(),
                        current.getValue());
                    _mappings.add(middle+1, insertion);
                    current.setBoundary(point);
                }
                break;
            }
        }
    }

    private int insertPoint(Comparable point) {
        int left = 0, right = _mappings.size();
        while (right > left) {
            int middle = (left + right) / 2;
            Mapping current = mapping(middle);
            
            if (current.startsAfter(point)) {
                right = middle;
            }
            else if (current.endsBefore(point)) {
                left = middle + 1;
            }
            else {
                // After splitting, a point inside an entry's closed range is its start, giving
                // that index, or its end, giving the next index. The error case is an entry whose
                // start and boundary both equal the point.
                if (current.startsBefore(point)) {
                    return middle + 1;
                }
                if (current.endsAfter(point)) {
                    return middle;
                }
                throw new RuntimeException("Algorithm Error");
            }
        }
        return left;
    }

    private Mapping mapping(int index) {
        return (Mapping)_mappings.get(index);
    }

    public String toString() {
        return _mappings.toString();
    }
    
    private static class Mapping implements Interval {
        private Comparable _least;
        private Comparable _boundary;
        private Object _value;
        
        Mapping(Comparable least,
            Comparable greatest,
            Object value) {
            
            _least = least;
            _boundary = greatest;
            _value = value;
        }
        
        public Comparable getLeast() {
            return _least;
        }
        
        public Comparable getBoundary() {
            return _boundary;
        }
        
        void setBoundary(Comparable boundary) {
            _boundary = boundary;
        }
        
        /**
         * The mapping serves as its own key, so the interval is the key.
         */
        public Object getKey() {
            return this;
        }
        
        public Object getValue() {
            return _value;
        }
        
        public Object setValue(Object value) {
            Object previous = _value;
            _value = value;
            return previous;
        }
        
        boolean startsBefore(Comparable point) {
            return getLeast().compareTo(point) < 0;
        }

        boolean startsAfter(Comparable point) {
            return getLeast().compareTo(point) > 0;
        }
        
        boolean endsBefore(Comparable point) {
            return getBoundary().compareTo(point) < 0;
        }
        
        boolean endsAfter(Comparable point) {
            return getBoundary().compareTo(point) > 0;
        }
        
        public String toString() {
            return "[" + getLeast() + ", " + getBoundary() + ") --> " + getValue();
        }

        /**
         * Half-open test: the start is included and the boundary excluded, so [5,15) holds 5 but
         * not 15.
         */
        public boolean bounds(Comparable key) {
            return getLeast().compareTo(key) <= 0 && getBoundary().compareTo(key) > 0;
        }
    }
}
