package org.soapfabric.core.io;

/**
 * Base64 encoding (RFC 4648, with padding, no line breaks), as HTTP Basic authentication uses it.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }
}
