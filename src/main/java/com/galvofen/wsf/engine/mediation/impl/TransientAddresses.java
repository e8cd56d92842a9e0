package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.mediation.TransientAddress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Wrapper class used to carry a list of transient addresses, and their
 * respective expiration moment in milliseconds since Epoch.
 * This class also implements Iterable so it can be used in a foreach
 * construct
 */
public class TransientAddresses implements Iterable<TransientAddress>{
    private List<TransientAddress> _addresses = new ArrayList<TransientAddress>();
    /**
     * Milliseconds since the epoch. It stays 0 until it is set.
     */
    private long _expirationMoment;

    public TransientAddresses() {
        // Do nothing
    }

    public void setAddresses(List<TransientAddress> addrs) {
        // Appends rather than replaces, so repeated calls accumulate addresses. A null list throws
        // NullPointerException from addAll.
        _addresses.addAll(addrs);
    }

    public long getExpirationMoment() {
        return _expirationMoment;
    }

    public void setExpirationMoment(long expirationMoment) {
        _expirationMoment = expirationMoment;
    }

    /**
     * Implementation of iterator method from Iterable
     */
    public Iterator<TransientAddress> iterator() {
        // The iterator reads the live list, so it sees addresses appended after it was created.
        return new TransientAddressIterator(_addresses);
    }

    /**
     * Implementation of Iterator, used to handle iteration
     * through the list of Transient addresses
     */
    static class TransientAddressIterator implements Iterator<TransientAddress> {
        private List<TransientAddress> _addresses;
        private int _index = 0;

        public TransientAddressIterator(List<TransientAddress> addresses) {
            _addresses = addresses;
        }

        public boolean hasNext() {
            return (_addresses != null)
                && (_addresses.size() > _index);
        }

        public TransientAddress next() {
            if (_addresses == null) {
                throw new NoSuchElementException("There is no further element");
            }

            TransientAddress rv = _addresses.get(_index++);

            // After the last element the list reference is dropped. From then on hasNext() is
            // false and next() throws NoSuchElementException.
            if (_index == _addresses.size()) {
                _addresses = null;
            }
            return rv;
        }

        public void remove() {
            throw new UnsupportedOperationException("Can't modify the TransientAddress list");
        }

    }
}
