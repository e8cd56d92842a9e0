/*
 * Checks the collection helpers on small hand-made inputs: Comparisons reporting changes to
 * visitors for plain collections and for maps whose values may be single objects or lists, set
 * operations in SetMath, and grouping by a computed key in Groupings. Visitor results go into a
 * TreeSet, so the checks don't depend on the order of the visitor calls.
 */
package com.galvofen.wsf.support.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.collections.Transformer;
import org.junit.Test;

public class CollectionsTest {

    @Test
    public void diffsOfCollectionsAndMultiMaps() {
        final Set<String> seen = new TreeSet<String>();
        // Duplicates count once: the extra b in the first list yields no deletion, so only a is
        // deleted and c added.
        Comparisons.compareCollections(Arrays.asList("a", "b", "b"), Arrays.asList("b", "c"),
            new CollectionChangeVisitor() {
                public void visitAddition(Object added) {
                    seen.add("+" + added);
                }
                public void visitDeletion(Object deleted) {
                    seen.add("-" + deleted);
                }
            });
        assertEquals(new TreeSet<String>(Arrays.asList("+c", "-a")), seen);

        // Each map value may be a single object or a list, and both forms are compared as the set
        // of values under that key.
        Map<String, Object> before = new HashMap<String, Object>();
        before.put("gone", "g");
        before.put("same", "s");
        before.put("changed", "1");
        before.put("multi", "x");
        Map<String, Object> after = new HashMap<String, Object>();
        after.put("same", "s");
        after.put("changed", "2");
        // multi goes from x to [x, y]: x is common, so only y is reported, as an addition rather
        // than a modification.
        after.put("multi", Arrays.asList("x", "y"));
        // A key new in the map with a list value reports one addition per element.
        after.put("new", Arrays.asList("n1", "n2"));
        seen.clear();
        Comparisons.compareMultiMaps(before, after, new MultiMapChangeVisitor() {
            public void visitModification(Object key, Object oldValue, Object newValue) {
                seen.add("~" + key + "=" + oldValue + ">" + newValue);
            }
            public void visitDeletion(Object key, Object value) {
                seen.add("-" + key + "=" + value);
            }
            public void visitAddition(Object key, Object value) {
                seen.add("+" + key + "=" + value);
            }
        });
        // changed, a single value on both sides, is reported as one modification with old and new
        // value, and same yields no call.
        assertEquals(new TreeSet<String>(Arrays.asList(
            "-gone=g", "~changed=1>2", "+multi=y", "+new=n1", "+new=n2")), seen);
    }

    @Test
    public void setMathAndGroupings() {
        Set<Integer> a = new HashSet<Integer>(Arrays.asList(1, 2));
        Set<Integer> b = new HashSet<Integer>(Arrays.asList(2, 3));
        assertTrue(SetMath.intersects(a, b));
        // A null set intersects nothing.
        assertFalse(SetMath.intersects(a, null));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3)), SetMath.union(a, b));
        // 1 is the only member of a not in b; with no such member the sentinel NONE is returned,
        // checked by identity.
        assertEquals(Integer.valueOf(1), SetMath.oneOfNotIn(a, b));
        assertSame(SetMath.NONE, SetMath.oneOfNotIn(a, a));
        // Multiplicity is ignored: [1, 1, 2] and [2, 1] have the same members.
        assertTrue(SetMath.sameMembers(Arrays.asList(1, 1, 2), Arrays.asList(2, 1)));
        // removeCommon changes both sets in place, dropping the shared 2 from each.
        SetMath.removeCommon(a, b);
        assertEquals(new HashSet<Integer>(Arrays.asList(1)), a);
        assertEquals(new HashSet<Integer>(Arrays.asList(3)), b);

        // The transformer maps each string to its length, and strings with the same length land in
        // one list in input order, so a and c share key 1.
        Map<Integer, List<String>> byLength = Groupings.groupByKey(Arrays.asList("a", "bb", "c"),
            new Transformer() {
                public Object transform(Object s) {
                    return Integer.valueOf(((String) s).length());
                }
            });
        assertEquals(Arrays.asList("a", "c"), byLength.get(1));
        assertEquals(Arrays.asList("bb"), byLength.get(2));
    }
}
