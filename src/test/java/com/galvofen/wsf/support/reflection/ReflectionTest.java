/*
 * Checks reflection helpers: collecting every interface a class implements, calling a same-named
 * static method on different classes, reading a constant by its fully qualified name, and deriving
 * field names from accessor names.
 */
package com.galvofen.wsf.support.reflection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

import org.junit.Test;

public class ReflectionTest {

    @Test
    public void reflectionHelpers() throws Exception {
        // The result includes inherited interfaces and their super-interfaces, and the HashSet
        // size check shows each appears only once.
        List all = Classes.getAllInterfaces(ArrayList.class);
        assertTrue(all.containsAll(java.util.Arrays.asList(List.class, Collection.class, Iterable.class, RandomAccess.class)));
        assertEquals(all.size(), new java.util.HashSet(all).size());

        // Describes valueOf taking a String; the same descriptor is invoked on Integer and on Long
        // and finds each class's own method.
        CommonMethod valueOf = new CommonMethod("valueOf", String.class);
        assertEquals(Integer.valueOf(7), valueOf.invokeMethod(Integer.class, "7"));
        assertEquals(Long.valueOf(8), valueOf.invokeMethod(Long.class, "8"));
        try {
            // Object has no valueOf(String), so the lookup throws MethodAccessException.
            valueOf.getMethod(Object.class);
            fail();
        } catch (MethodAccessException expected) {
            // no such method
        }

        // The name splits at its last dot into class java.lang.Integer and field MAX_VALUE, loaded
        // through the given class loader.
        assertEquals(Integer.valueOf(Integer.MAX_VALUE),
                     Fields.getDeclaredConstant(getClass().getClassLoader(), "java.lang.Integer.MAX_VALUE"));
        try {
            Fields.getDeclaredConstant(getClass().getClassLoader(), "java.lang.Integer.NOPE");
            fail();
        } catch (FieldAccessException expected) {
            // no such field
        }
    }

    @Test
    public void fieldNamesFromAccessors() {
        // A leading run of capitals is lowercased up to the last one, which starts the next word:
        // URLParameter gives urlParameter, URL alone gives url.
        assertEquals("urlParameter", Fields.getFieldNameFromGetter("getURLParameter"));
        assertEquals("url", Fields.getFieldNameFromGetter("getURL"));
        assertEquals("open", Fields.getFieldNameFromGetter("isOpen"));
        // get, is, has and set are the prefixes recognised here.
        assertEquals("children", Fields.getFieldNameFromGetter("hasChildren"));
        assertEquals("foo", Fields.getFieldNameFromSetter("setFoo"));
        // A bare prefix with nothing after it gives null.
        assertNull(Fields.getFieldNameFromGetter("get"));
        // a verb must be followed by a capital
        assertNull(Fields.getFieldNameFromGetter("hashCode"));
        assertNull(Fields.getFieldNameFromGetter("isolate"));
        assertNull(Fields.getFieldNameFromSetter("settle"));
    }
}
