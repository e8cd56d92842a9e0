/*
 * Exercises coercion between Java types through the shared JavaTypeFamily. It covers strings to
 * numbers, booleans and URIs, wider numbers to narrower ones, dates to timestamps, and null to
 * primitives. It also covers the conversions that must be refused with CouldNotCoerceException.
 */
package com.galvofen.wsf.support.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.galvofen.wsf.support.types.javafamily.JavaTypeFamily;

import java.net.URI;
import java.sql.Timestamp;
import java.util.Date;

import org.junit.Test;

public class JavaTypeFamilyTest {
    private final TypeFamily _family = JavaTypeFamily.INSTANCE;

    @Test
    public void coercesThroughTheProviders() {
        assertEquals(Integer.valueOf(42), _family.coerce("42", Integer.class));
        assertEquals(Long.valueOf(42), _family.coerce("42", long.class));
        assertEquals(Double.valueOf(2.5), _family.coerce("2.5", Double.class));
        // 300 does not fit in a byte, so it wraps as a narrowing cast does: 300 - 256 = 44.
        assertEquals(Byte.valueOf((byte) 44), _family.coerce(Long.valueOf(300), Byte.class));
        // Upper-case text still becomes true.
        assertEquals(Boolean.TRUE, _family.coerce("TRUE", boolean.class));
        assertEquals(URI.create("http://a#b"), _family.coerce("http://a#b", URI.class));
        assertEquals(new Timestamp(1000L), _family.coerce(new Date(1000L), Timestamp.class));
        assertEquals("5", _family.coerce(Integer.valueOf(5), String.class));
        assertEquals("x", _family.coerce("x", Object.class));
        // A null becomes zero for a primitive target but stays null for its wrapper.
        assertEquals(Integer.valueOf(0), _family.coerce(null, int.class));
        assertNull(_family.coerce(null, Integer.class));
    }

    @Test
    public void refusesWhatNoProviderTakes() {
        // Both text that does not parse and a source that no provider accepts must be refused
        // rather than returned unchanged.
        Object[][] cases = {
            {"abc", Integer.class}, {"a b", URI.class},
            // providers that take another source type are skipped
            {Integer.valueOf(5), URI.class}, {"2001-01-01", java.sql.Date.class}};
        for (Object[] c : cases) {
            try {
                _family.coerce(c[0], c[1]);
                fail(c[0] + " to " + c[1]);
            } catch (CouldNotCoerceException expected) {
                // refused
            }
        }
    }

    @Test
    public void nullToCharIsZero() {
        // The char default is the zero character, in line with the other primitives.
        assertEquals(Character.valueOf((char) 0), _family.coerce(null, char.class));
    }
}
