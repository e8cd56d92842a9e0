/*
 * Gathers written bytes in memory and hands out independent input-stream snapshots of them; reset
 * empties the buffer.
 */
package com.galvofen.wsf.support.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteStreamBuffer {
    private final ByteArrayOutputStream _buffer;
    
    public ByteStreamBuffer() {
        _buffer = new ByteArrayOutputStream();
    }
    
    public OutputStream writeStream() {
        return _buffer;
    }
    
    public InputStream currentContents() {
        // toByteArray copies, so later writes don't reach a stream already returned.
        return new ByteArrayInputStream(_buffer.toByteArray());
    }
    
    public void reset() {
        _buffer.reset();
    }
    
    public void close() {
    }
}
