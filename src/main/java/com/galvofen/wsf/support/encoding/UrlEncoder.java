package com.galvofen.wsf.support.encoding;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Encoding for URLs; does not strictly enforce URL validity. Primarily produces string from prefix + path + opt-frag.
 * Not thread-safe.
 */
@SuppressWarnings({"nls", "boxing"})
public final class UrlEncoder {
    
    /**
     * The character set for URL encoding.
     */
    private static final String UTF_EIGHT = "UTF-8";

    /**
     * Typical size of a URL; the buffer is sized at twice this.
     */
    private static final int TYPICAL_URL_LENGTH = 64;
    private final StringBuffer _buffer;

    public UrlEncoder(String scheme, String hostPort) {
        // Starts with room for 128 characters; the StringBuffer grows when a URL is longer.
        _buffer = new StringBuffer(TYPICAL_URL_LENGTH << 1);
        appendScheme(scheme);
        appendHostPort(hostPort);
    }

    private UrlEncoder appendScheme(String scheme) {
        if (!scheme.endsWith("://") && !scheme.endsWith(":")) {
            _buffer.append(scheme);
            _buffer.append("://");
        } else {
            _buffer.append(scheme);
        }
        return this;
    }

    private UrlEncoder appendHostPort(String hostPort) {
        // The host and port are appended without encoding.
        _buffer.append(hostPort.toString());
        return this;
    }

    public UrlEncoder appendPath(String path) {
        // Each call adds exactly one leading slash and encodes the whole segment, so "a/b" becomes
        // "a%2Fb" and a space becomes "%20" ("+" is a literal plus outside a form).
        _buffer.append('/').append(urlEncode(path).replace("+", "%20"));
        return this;
    }

    public UrlEncoder appendFragment(String fragment) {
        _buffer.append('#').append(urlEncode(fragment).replace("+", "%20"));
        return this;
    }

    @Override
    /**
     * Produces a URL string.
     */
    public String toString() {
        return _buffer.toString();
    }

    /**
     * Encodes URL.
     * 
     * @param unencoded an unencoded String URL
     * @return sanity encoded version of url
     */
    public static String urlEncode(String unencoded) {
        try {
            return URLEncoder.encode(unencoded, UTF_EIGHT);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java platform, so this branch cannot be reached.
            throw new Error("Developer assumption error", e);
        }
    }
    
    /**
     * Decodes a URL.
     * 
     * @param encoded an encoded URL
     * @return sanity decoded version of url
     */
    public static String urlDecode(String encoded) {
        try {
            // Form decoding turns "+" back into a space, the reverse of urlEncode.
            return URLDecoder.decode(encoded, UTF_EIGHT);
        } catch (UnsupportedEncodingException e) {
            throw new Error("Developer assumption error", e);
        }
    }

}
