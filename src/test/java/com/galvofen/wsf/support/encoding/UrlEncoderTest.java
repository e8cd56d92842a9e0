/*
 * Checks UrlEncoder both as a builder that joins a scheme and authority with encoded path and
 * fragment parts, and as static form encoding and decoding helpers.
 */
package com.galvofen.wsf.support.encoding;

import static org.junit.Assert.assertEquals;

import java.net.URI;

import org.junit.Test;

public class UrlEncoderTest {

    @Test
    public void buildsUrlsFromEncodedParts() {
        String url = new UrlEncoder("http", "host:8080").appendPath("a b").appendPath("c/d+e")
            .appendFragment("f g").toString();
        // Each appended part is percent-encoded whole, so its slash and plus stay data: c/d+e
        // becomes c%2Fd%2Be.
        assertEquals("http://host:8080/a%20b/c%2Fd%2Be#f%20g", url);
        // the path a server sees is the segment as given
        assertEquals("/a b/c/d+e", URI.create(url).getPath());
        // A scheme that already ends in a colon gets no double slash before the authority.
        assertEquals("urn:x/y", new UrlEncoder("urn:", "x").appendPath("y").toString());
    }

    @Test
    public void formEncodesAndDecodes() {
        // Form encoding turns a space into + and encodes the accented character as its two UTF-8
        // bytes.
        assertEquals("a+b%26c%3D%C3%A9", UrlEncoder.urlEncode("a b&c=\u00e9"));
        assertEquals("a b&c=\u00e9", UrlEncoder.urlDecode("a+b%26c%3D%C3%A9"));
    }
}
