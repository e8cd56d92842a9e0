package com.galvofen.wsf.support.collections;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Helper methods for common set operations.
 *
 */
public final class SetMath {

    /**
     * A sentinel compared by identity, needed because null can be a real element of the result.
     */
    public static final Object NONE = new Object();

    private SetMath() {}

    /**
     * Returns any one element contained in the first set that is 
     * not in the second, or the constant {@link #NONE}.  This method
     * is used similarly to {@link Set#isEmpty()}.
     * 
     * @param <T> the element type
     * @param choices a set to check
     * @param reference a reference set
     * @return element from the choices set which is not in the
     *    reference, or the constant {@link #NONE}.  Never null. 
     */
    public static <T> Object oneOfNotIn(Collection<T> choices, Collection<T> reference) {
        Set copy = allOfNotIn(choices, reference);
        // Which element is returned is arbitrary, following hash set iteration order.
        return copy.isEmpty()? NONE : copy.iterator().next();
    }
    
    /**
     * Returns a set containing any elements contained in the choices set
     *  that are <em>not</em> in the reference set.
     * 
     * @param <T> the element type
     * @param a a set of choices
     * @param b a reference set
     * @return elements from the choices set which are not in the
     *    reference.  May be empty but will not be null.
     */
    public static <T> Set<T> allOfNotIn(Collection<T> a, Collection<T> b) {
        // Works on a copy, so neither input changes; duplicates in a collapse.
        Set<T> remaining = new HashSet<T>(a);
        remaining.removeAll(b);
        return remaining;
    }

    
    /**
     * Returns the set containing the elements which are in either the first
     *  or second set.
     * 
     * @param <T> the element type
     * @param a a set of elements
     * @param b another set of elements to add to the first
     * @return a new set containing all the unique elements from both sets.
     */
    public static <T> Set<T> union(Collection<T> a, Collection<T> b) {
        Set<T> u = new HashSet<T>(a);
        u.addAll(b);
        return u;
    }

    /**
     * Returns the set containing the elements which are in both the 
     *  first and second set.
     * 
     * @param <T> the element type
     * @param a a set of elements
     * @param b another set of elements
     * @return a new set containing all the common elements from both sets.
     */
    public static <T> Set<T> intersection(Collection<T> a, Collection<T> b) {
        Set<T> i = new HashSet<T>(a);
        i.retainAll(b);
        return i;
    }

    /**
     * @param a some values
     * @param b a set of values
     * @return true if any of the keys in the first collection exist in the second
     */
    @SuppressWarnings("unchecked")
    public static boolean intersects(Collection a, Collection b) {
        // A null collection counts as sharing nothing rather than throwing.
        if (null == a || null == b) return false;
        // Iterates the smaller collection and probes the larger; sizes 3 and 1000 cost at most 3
        // contains calls.
        return 
            a.size() > b.size() ?
                    intersectsInternal(b, a) :
                        intersectsInternal(a, b);
    }

    
    @SuppressWarnings("unchecked")
    private static boolean intersectsInternal(Collection a, Collection b) {
        for (Iterator i=a.iterator(); i.hasNext();) {
            Object key = i.next();
            if (b.contains(key)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns whether the given collections contain the same
     * unique entries, ignoring duplicates.  Additionally, this
     * method simply uses the unique entries' equals methods, and
     * does not intelligently compare Collections, Maps, arrays, etc...
     */
    public static <T> boolean sameMembers(Collection<T> a, Collection<T> b) {
        Set<T> sa = new HashSet<T>(a);
        Set<T> sb = new HashSet<T>(b);
        // Order and duplicates are ignored: [a,a,b] and [b,a] have the same members.
        return sa.equals(sb);
    }
    
    /**
     * Removes common items from the first and second collections.
     * @param <T> the element type
     * @param a a set of elements
     * @param b another set of elements
     */
    public static <T> void removeCommon(Set<T> a, Set<T> b) {
        // The common part is computed first; removing from a first would leave nothing common to
        // remove from b. Example: {1,2} and {2,3} become {1} and {3}.
        Set<T> common = intersection(a, b);
        a.removeAll(common);
        b.removeAll(common);
    }
}
