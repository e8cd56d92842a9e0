package com.galvofen.wsf.support.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Simple utility methods comparing collections.
 * 
 *
 */
public final class Comparisons {

    private Comparisons() {}
    
    /**
    * Produce a listing of the elements deleted from, or added to, a
    * collection.  
    * 
    * @param baseline the initial collection
    * @param updated the revised collection
    * @param visitor a visitor to notify of any changes detected
    *
    */
    @SuppressWarnings("unchecked")
    public static void compareCollections(Collection baseline, Collection updated, CollectionChangeVisitor visitor) {

        // Hash sets collapse duplicates and need consistent equals and hashCode; baseline [a,b,b]
        // and updated [b,c] give one deletion a and one addition c.
        Set deleted = new HashSet(baseline);
        deleted.removeAll(updated);
        // All deletions are reported before any addition; order within each group is arbitrary.
        for (Iterator j=deleted.iterator(); j.hasNext();) {
            visitor.visitDeletion(j.next());
        }
        
        Set added = new HashSet(updated);
        added.removeAll(baseline);
        for (Iterator j=added.iterator(); j.hasNext();) {
            visitor.visitAddition(j.next());
        }
    }
    
    /**
     * Produce a listing of the keys and values deleted from, or added to, a
     * map.  Either the prior or later key/values of the maps are not considered
     * to be the correct or better in any way; this method simply reports on the
     * differences between the two inputs.
     * 
     * @param baseline the prior state of the map
     * @param updated the later state of the map
     * @param visitor a visitor to notify of any changes detected.
     */
    @SuppressWarnings("unchecked") public static  void compareMultiMaps(Map baseline, Map updated, MultiMapChangeVisitor visitor) {
        // Keys are visited as added, then deleted, then kept; collection values are reported
        // element by element, never as a whole.
        processAddedKeys(baseline, updated, visitor);
        processDeletedKeys(baseline, updated, visitor);
        processMaintainedKeys(baseline, updated, visitor);
    }

    @SuppressWarnings("unchecked")
    private static void processAddedKeys(Map baseline, Map updated, MultiMapChangeVisitor visitor) {
        Set addedKeys = new HashSet(updated.keySet());
        addedKeys.removeAll(baseline.keySet());
        for (Iterator i=addedKeys.iterator(); i.hasNext();) {
            Object key = i.next();
            Object added = updated.get(key);
            // A null value for a new key is reported as a single addition of null.
            if (added instanceof Collection) {
                indicateAdditions(visitor, key, (Collection)added);
            }
            else {
                visitor.visitAddition(key, added);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void processDeletedKeys(Map baseline, Map updated, MultiMapChangeVisitor visitor) {
        Set deletedKeys = new HashSet(baseline.keySet());
        deletedKeys.removeAll(updated.keySet());
        for (Iterator i=deletedKeys.iterator(); i.hasNext();) {
            Object key = i.next();
            
            Object deleted = baseline.get(key);
            if (deleted instanceof Collection) {
                indicateDeletions(visitor, key, (Collection)deleted);
            }
            else {
                visitor.visitDeletion(key, deleted);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void processMaintainedKeys(Map baseline, Map updated, MultiMapChangeVisitor visitor) {
        Set maintainedKeys = new HashSet(updated.keySet());
        maintainedKeys.retainAll(baseline.keySet());
        for (Iterator i=maintainedKeys.iterator(); i.hasNext();) {
            Object key = i.next();
            
            Object original = baseline.get(key);
            Object current = updated.get(key);
            
            // A null or single value on either side is compared as a collection, so original "x"
            // and current [x,y] report only the addition of y.
            if (isCollection(original) || isCollection(current)) {
                compareCollections(
                    key,
                    asCollection(original),
                    asCollection(current),
                    visitor);
            }
            else if (!areEqual(original, current)) {
                visitor.visitModification(key, original, current);
            }
        }
    }
        
    private static void compareCollections(
        final Object key,
        Collection baseline,
        Collection updated,
        final MultiMapChangeVisitor visitor) {
        
        compareCollections(baseline, updated, new CollectionChangeVisitor() {
            @Override
            public void visitAddition(Object added) {
                visitor.visitAddition(key, added);
            }
            @Override
            public void visitDeletion(Object deleted) {
                visitor.visitDeletion(key, deleted);
            }
        });
    }

    private static void indicateAdditions(MultiMapChangeVisitor visitor, Object key, Collection values) {
        for (Iterator j=values.iterator(); j.hasNext();) {
            Object value = j.next();
            visitor.visitAddition(key, value);
        }
    }
    
    private static void indicateDeletions(MultiMapChangeVisitor visitor, Object key, Collection values) {
        for (Iterator j=values.iterator(); j.hasNext();) {
            Object value = j.next();
            visitor.visitDeletion(key, value);
        }
    }
    
    private static boolean isCollection(Object object) {
        return object == null || object instanceof Collection;
    }
    
    @SuppressWarnings("unchecked")
    private static Collection asCollection(Object object) {
        if (object == null) {
            // The empty list is only read, never modified.
            return Collections.EMPTY_LIST;
        }
        if (object instanceof Collection) {
            return (Collection)object;
        }
        // The static type Object makes the varargs call wrap the argument, so even an array
        // becomes a single element.
        return Arrays.asList(object);
    }

    private static boolean areEqual(Object a, Object b) {
        return a==null? b==null : a.equals(b);
    }
}
