/*
 * Checks stream helpers on a known byte pattern: a buffered stream that grows its buffer to honour
 * mark and reset, a peeking stream that gives back what it read once closed, and IOUtil copying
 * and serialization.
 */
package com.galvofen.wsf.support.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class StreamsTest {

    /**
     * Byte i is i * 7 cast to byte, so values wrap past 127 and single reads must be masked with
     * 0xFF to compare as unsigned.
     */
    private static byte[] data(int n) {
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (i * 7);
        }
        return bytes;
    }

    @Test
    public void streamsRewindToMarksAndPeeks() throws IOException {
        byte[] data = data(100);
        // Starts with a 16-byte buffer while the mark below must cover 60 bytes, so the buffer has
        // to grow.
        GrowingBufferedInputStream in = new GrowingBufferedInputStream(new ByteArrayInputStream(data), 16);
        assertEquals(data[0] & 0xFF, in.read());
        in.mark(1000);
        byte[] first = new byte[60];
        int got = 0;
        // read may return fewer bytes than asked for, so the loop keeps reading until all 60 have
        // arrived.
        while (got < first.length) {
            got += in.read(first, got, first.length - got);
        }
        assertArrayEquals(Arrays.copyOfRange(data, 1, 61), first);
        in.reset();
        // peek over several pages, then everything after the first byte again
        PeekAndRestoreStream peek = new PeekAndRestoreStream(in);
        // The peek starts at offset 1 and spans more than one 16-byte buffer; only its first 40
        // bytes are compared.
        assertArrayEquals(Arrays.copyOfRange(data, 1, 41), Arrays.copyOf(IOUtil.toBytes(peek), 40));
        peek.close();
        // After the peek is closed, the 99 bytes that follow the first one read again in full,
        // then the stream is at its end.
        assertArrayEquals(Arrays.copyOfRange(data, 1, 100), IOUtil.toBytes(in));
        assertEquals(-1, in.read());
    }

    @Test(expected = IOException.class)
    public void resetFailsOncePastTheReadLimit() throws IOException {
        GrowingBufferedInputStream in = new GrowingBufferedInputStream(new ByteArrayInputStream(data(100)), 16);
        // Read limit 10, then 16 + 40 = 56 bytes are read, well past it, so reset must throw
        // IOException.
        in.mark(10);
        in.read(new byte[16]);
        for (int i = 0; i < 40; i++) {
            in.read();
        }
        in.reset();
    }

    @Test
    public void ioUtilCopiesAndSerializes() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The copied output is compared byte for byte with a freshly built data(5000).
        IOUtil.copy(new ByteArrayInputStream(data(5000)), out);
        assertArrayEquals(data(5000), out.toByteArray());
        out.reset();
        // Serializes an ArrayList to bytes and reads it back; the check compares list contents.
        IOUtil.serialize(new java.util.ArrayList<String>(Arrays.asList("a", "b")), out);
        assertEquals(Arrays.asList("a", "b"), IOUtil.deserialize(out.toByteArray()));
    }
}
