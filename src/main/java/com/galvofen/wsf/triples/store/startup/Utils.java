/*
 * Helpers for the startup checks. One reads a resource beside a given class, whole, into a string
 * in the named encoding, throwing IllegalStateException when the resource is missing or
 * unreadable. The other wraps text as a string-typed lexical value.
 */
package com.galvofen.wsf.triples.store.startup;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the startup checks.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Reads a resource that lies beside the class.
     */
    static String loadResourceAsString(String name, String encoding, Class clazz) {
        InputStream in = clazz.getResourceAsStream(name);
        if (null == in) {
            throw new IllegalStateException("Missing resource " + name);
        }
        try {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream, which ends the loop; data is copied in chunks
                // of up to 4096 bytes.
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    bytes.write(buf, 0, n);
                }
                return bytes.toString(encoding);
            } finally {
                // Closes the stream even when decoding fails, for example on an unknown encoding
                // name.
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read resource " + name, e);
        }
    }

    static TypedLexicalValue tlv(String text) {
        return TypedLexicalValue.forString(text);
    }
}
