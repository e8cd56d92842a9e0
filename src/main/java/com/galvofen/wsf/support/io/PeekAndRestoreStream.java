/*
 * Lets a caller read ahead through a GrowingBufferedInputStream and then, on close, rewinds it to
 * where reading began. The constructor sets an unlimited mark, reads and skips pass straight
 * through, and close resets to that mark; after close, reads, skip and available throw.
 */
package com.galvofen.wsf.support.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that promises to return the underlying stream to the state
 * it was in when the stream was configured.
 */
public class PeekAndRestoreStream extends InputStream {
    private InputStream _source;
    
    public PeekAndRestoreStream(GrowingBufferedInputStream source) {
        _source = source;
        _source.mark(Integer.MAX_VALUE);
    }

    @Override
    public synchronized int available() throws IOException {
        failIfClosed();
        return _source.available();
    }

    @Override
    public synchronized void close() throws IOException {
        if (_source != null) {
            _source.reset();
            // mark(0) leaves a mark at the restored position with a zero limit, so the source
            // drops it after more than a page of newly fetched data.
            _source.mark(0);
            _source = null;
        }
    }

    @Override
    public synchronized int read() throws IOException {
        failIfClosed();
        return _source.read();
    }

    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        failIfClosed();
        return _source.read(b, off, len);
    }

    @Override
    public synchronized long skip(long n) throws IOException {
        failIfClosed();
        return _source.skip(n);
    }
    
    private void failIfClosed() throws IOException {
        if (_source == null) {
            throw new IOException("Stream already closed");
        }
    }
}
