/*
 * Buffers a source stream in a chain of fixed-size pages so a mark can rewind over everything read
 * since, as long as its limit allows. Reads draw from the current read page, and when buffered
 * bytes run out getReadPage has readMoreFromSource fill the write page. With no mark the one write
 * page is refilled in place; with a mark, a new page is linked on each time one fills. The read,
 * mark and write positions are shared fields, and each public method that changes them is
 * synchronized.
 */
package com.galvofen.wsf.support.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream buffer using growing memory buffers.
 * 
 * Note that while a mark is set, memory grows with every page read until
 * the mark's read limit is exceeded, so limits need to be placed on how
 * often mark is called, and on making sure that reset is also called as well.
 * 
 * The implementation does not wrap the provided input stream in a mark/reset
 * buffer, since it is capable of rolling back to arbitrary earlier segments
 * in the stream.
 */
public final class GrowingBufferedInputStream extends InputStream {
    public static final int STREAM_EXHAUSTED = -1;
    private static final int MINIMUM_PAGE_SIZE = 16;
    
    private InputStream _source;
    private Page _writePage;
    private Page _readPage;
    private int _readIndex;    
    /**
     * Bytes buffered ahead of the read position; -1 once the source is exhausted or closed, after
     * which reads return STREAM_EXHAUSTED until a reset.
     */
    private int _readAvail;    

    // for marking
    private Page _markPage;
    private int _markIndex;
    /**
     * Bytes available from the mark position, increased on each fill so a reset restores the full
     * count.
     */
    private int _markAvail;

    // for marking with fixed buffer
    private int _tillClear;
    
    public GrowingBufferedInputStream(InputStream source, int pageSize) {
        if (pageSize < MINIMUM_PAGE_SIZE) {
            throw new IllegalArgumentException("Page size must be at least " + MINIMUM_PAGE_SIZE + " bytes");
        }
        _source = source;
        _writePage = new Page(pageSize);
        _readPage = _writePage; 
        _readAvail = 0;
        _readIndex = 0;

        // No mark at first, so fills recycle the initial page instead of chaining new ones.
        clearMark();
    }

    @Override
    public synchronized void close() throws IOException {
        if (_source != null) {
            _source.close();
            _source = null;
            // Buffered bytes stay readable; once they run out, readMoreFromSource sees the null
            // source and reports exhaustion.
            _writePage = null;
            // leave array and other members around
        }
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public synchronized void mark(int readlimit) {
        _markAvail = _readAvail;
        _markIndex = _readIndex;
        _markPage = _readPage;
        
        _tillClear = readlimit;
    }

    public synchronized void clearMark() {
        _markAvail = 0;
        _markIndex = 0;
        _markPage = null;
        _tillClear = Integer.MAX_VALUE;
    }

    @Override
    public synchronized void reset() throws IOException {
        // Also reached after handleFixedMarkBuffer drops a mark whose limit was overrun.
        if (_markPage == null) {
            throw new IOException("Mark not set or lost");
        }
        _readAvail = _markAvail;
        _readIndex = _markIndex;
        _readPage = _markPage;
    }

    @Override
    public synchronized int available() throws IOException {
        if (_readAvail > 0) {
            return _readAvail;
        }
        if (_source == null) {
            return 0;
        }
        return _source.available();
    }

    @Override
    public synchronized int read() throws IOException {
        Page page = getReadPage();
        if (null == page) {
            return STREAM_EXHAUSTED;
        }
        _readAvail--;
        byte b = page.get(_readIndex++);
        return b & 0xFF; // return an unsigned byte between 0 and 255
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int maxLength) throws IOException {
        Page page = getReadPage();
        if (null == page) {
            return STREAM_EXHAUSTED;
        }
        // Copies only from the current page, so a request crossing a page end returns fewer bytes
        // than asked.
        int copied = page.copyTo(_readIndex, buffer, offset, maxLength);
        _readAvail -= copied;
        _readIndex += copied;
        return copied;
    }
    
    private Page getReadPage() throws IOException {
        if (_readAvail == -1) {
            return null;
        }
        
        if (_readAvail == 0) {
            readMoreFromSource();
            if (_readAvail == -1) {
                return null;
            }
            // Bytes fetched after a mark become rereadable; e.g. mark with 5 available, fetch 16,
            // and reset restores 21.
            _markAvail += _readAvail;
            handleFixedMarkBuffer();
        }
        
        // At the end of a full page this moves to the linked next page and wraps the index to 0.
        _readPage = _readPage.prepareForGet(_readIndex);
        _readIndex = _readPage.nextIndex(_readIndex);
        return _readPage;
    }

    private void readMoreFromSource() throws IOException {
        if (_source == null) {
            _readAvail = -1;
            return;
        }
        // Nothing behind the reader is needed without a mark, so the same page is refilled from
        // index 0 and linked to itself.
        if (null == _markPage) {
            _writePage.recycleForEnqueue();
            _readIndex = 0;
        } else {
            // With a mark, a full page gets a new successor so earlier bytes survive; a partly
            // filled page keeps filling.
            _writePage = _writePage.growForEnqueue();
        }
        _readAvail = _writePage.enqueueSome(_source);
    }

    private void handleFixedMarkBuffer() {
        _tillClear -= _readAvail;
        // Only bytes fetched from the source count, and the mark lasts until they pass its limit
        // by more than a page: page 16, limit 10 gives -6 after 16 bytes, kept, and -22 after 32,
        // cleared.
        if (_tillClear < -_writePage.pageSize()) {
            // we've gone past what the buffer can support
            clearMark();
        }
    }

    private static final class Page {
        private final byte[] _data;
        private int _writeLoc;
        private Page _next;
        
        Page(int capacity) {
            _data = new byte[capacity]; 
            _writeLoc = 0;
            _next = null;
        }

        void recycleForEnqueue() {
            _writeLoc = 0;
            _next = this;
        }

        Page growForEnqueue() {
            if (_writeLoc == _data.length) {
                _next = new Page(_data.length);
                return _next;
            } else {
                return this;
            }
        }

        int enqueueSome(InputStream stream) throws IOException {
            int len;
            // Repeats zero-length reads, so the result is at least one byte or -1.
            do {
                len = stream.read(_data, _writeLoc, _data.length - _writeLoc);
            } while (len == 0);
            if (len != -1) {
                _writeLoc += len;
            }
            return len;
        }

        Page prepareForGet(int index) {
            if (index < _writeLoc) {
                return this;
            } else {
                assert (index == _data.length) : "Invariant violated";
                return _next;
            }
        }

        byte get(int index) {
            return _data[index];
        }

        int copyTo(int index, byte[] target, int offset, int maxLength) {
            int len = Math.min(_writeLoc - index, maxLength);
            System.arraycopy(_data, index, target, offset, len);
            return len;
        }

        int nextIndex(int index) {
            return (index == _data.length ? 0 : index);
        }

        int pageSize() {
            return _data.length;
        }
    }
}
