/*
 * Tests CUri, which splits a URI at its pound sign into a namespace ending in '#' and a fragment.
 * It also tests the static URIs helpers, which build, split, validate and shorten URIs and wrap
 * bad input in CouldNotConvertException. Last, it tests UUIDGenerator.
 */
package com.galvofen.wsf.support.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.wsf.support.types.CouldNotConvertException;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.namespace.QName;

import org.junit.Test;

public class UriTest {

    @Test
    public void cUriSplitsIntoNamespaceAndFragment() {
        CUri u = CUri.create("http://a.org/onto#Thing");
        // The fragment leaves out the '#', which stays with the namespace.
        assertEquals("Thing", u.getFragment());
        assertEquals(CUri.create("http://a.org/onto#"), u.getNamespaceUri());
        assertEquals("", u.getNamespaceUri().getFragment());
        // Creating from a CUri and a name keeps the namespace and swaps in the new fragment.
        assertEquals(CUri.create("http://a.org/onto#Other"), CUri.create(u, "Other"));
        assertEquals(URI.create("http://a.org/onto#Thing"), u.asUri());
        // without a pound sign the whole text is namespace
        assertEquals("urn:x#", CUri.create("urn:x").toString());
        assertEquals(CUri.create("urn:x#"), CUri.create(URI.create("urn:x")));
        // A CUri rebuilt from its own text must be equal and hash alike, or lookups keyed by CUri
        // would miss.
        Map<CUri, String> byUri = new HashMap<CUri, String>();
        byUri.put(u, "v");
        assertEquals("v", byUri.get(CUri.create(u.toString())));

        assertTrue(CUri.isValid("fc://fabric/governance/default-inst#scacontext"));
        // The refused texts are null, empty, no scheme, a second '#', a query after the fragment,
        // and a space.
        for (String bad : new String[] {null, "", "noscheme", "http://a#b#c", "http://a#b?q", "http://a b#c"}) {
            assertFalse(bad, CUri.isValid(bad));
            try {
                CUri.create(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
                // invalid text is refused
            }
        }
        try {
            // Unlike CUri.create, the URIs form reports bad text as CouldNotConvertException.
            URIs.createCUri("http://a#b#c");
            fail();
        } catch (CouldNotConvertException expected) {
            // wrapped for URIs callers
        }
    }

    @Test
    public void urisBuildAndSplit() {
        // Only the namespace matters here, and both methods derive from the same text.
        Namespaced ns = new Namespaced() {
            public URI getNamespace() {
                return URI.create("http://a.org/onto#");
            }
            public CUri getNamespaceCUri() {
                return CUri.create(getNamespace());
            }
        };
        assertEquals(URI.create("http://a.org/onto#x"), URIs.toAbsoluteURI(ns, "x"));
        // A name that is already an absolute URI is returned unchanged instead of being appended.
        assertEquals(URI.create("http://b.org/y#z"), URIs.toAbsoluteURI(ns, "http://b.org/y#z"));
        assertEquals(URI.create("http://a.org/onto#x"), URIs.toAbsoluteURI("http://a.org/onto#", "x"));
        assertEquals(URI.create("http://a.org/onto#"), URIs.getNamespace(URI.create("http://a.org/onto#x")));
        // Without a '#', the namespace runs up to and including the last '/'. With no path at all,
        // the URI comes back whole.
        assertEquals(URI.create("http://a.org/p/"), URIs.getNamespace(URI.create("http://a.org/p/q")));
        assertEquals(URI.create("http://a.org"), URIs.getNamespace(URI.create("http://a.org")));
        // The fragment comes back percent-decoded, and null when there is none.
        assertEquals("b c", URIs.toUriFragment("http://a#b%20c"));
        assertNull(URIs.toUriFragment("http://a/b"));
        // A QName maps to its namespace, then a '#', then its local part.
        assertEquals(URI.create("urn:n#l"), URIs.create(new QName("urn:n", "l")));
        assertTrue(URIs.isValidNamespace("http://a.org/onto#"));
        assertFalse(URIs.isValidNamespace("urn:x#"));
        assertFalse(URIs.isValidNamespace("http://a.org/onto"));
        // For this input the host shrinks to its first letter and each '/' of the path becomes
        // '$'.
        assertEquals("http://h$a$b#f", URIs.toShortPrettyString(URI.create("http://host/a/b#f")));
        try {
            URIs.create("a b");
            fail();
        } catch (CouldNotConvertException expected) {
            // bad syntax
        }
    }

    @Test
    public void uuidsAreRandomVersionFour() {
        String a = UUIDGenerator.generate();
        // Version 4 marks a random UUID, and two calls must give different values.
        assertEquals(4, UUID.fromString(a).version());
        assertFalse(a.equals(UUIDGenerator.generate()));
    }
}
