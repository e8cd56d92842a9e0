/*
 * Builds cache entries that map an interface QName to its endpoints, as read from the
 * EndpointView. Each result is copied into a read-only, serializable list so callers cannot change
 * the cached value.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.dao.EndpointView;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.support.cache.CacheEntryFactory;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.namespace.QName;

public class EndpointCacheEntryFactory implements CacheEntryFactory {

    private final static Translations TLNS = CoreGlobalization.getTranslations();

    private EndpointView _endpointView;

    /**
     * {@inheritDoc}
     */
    public Serializable createEntry(final Serializable key) throws Exception {
        // The cache key must be a QName; any other key fails this cast.
        final QName interfaceName = (QName) key;
        final List<IEndpoint> rawList = _endpointView.findEndpointsForInterface(interfaceName);
        return new CachedList<IEndpoint>(rawList);
    }

    public void setEndpointView(final EndpointView endpointView) {
        _endpointView = endpointView;
    }

    private static final class CachedList<T> extends AbstractList<T> implements Serializable {

        private final Object[] _values;

        CachedList(final Collection<T> values) {
            // Copies the elements into an array, so later changes to the raw list do not reach the
            // cached entry.
            _values = values.toArray(new Object[values.size()]);
        }

        /**
         * Index-based add and remove, and the iterator's remove, all throw
         * UnsupportedOperationException with a localized message.
         */
        @Override
        public void add(final int index, final Object element) {
            throw unsupported();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get(final int index) {
            return (T) _values[index];
        }

        @Override
        public Iterator<T> iterator() {
            // A plain cursor over the fixed array; because the list cannot change, no
            // concurrent-modification check is needed.
            return new Iterator<T>() {
                int _index = 0;

                public void remove() {
                    throw unsupported();
                }

                public boolean hasNext() {
                    return _index < size();
                }

                public T next() {
                    // For a list of two, next returns indices 0 and 1, and the third call throws.
                    if (_index >= size()) {
                        throw new NoSuchElementException();
                    }
                    return get(_index++);
                }
            };
        }

        @Override
        public T remove(final int index) {
            throw unsupported();
        }

        @Override
        public int size() {
            return _values.length;
        }

        private UnsupportedOperationException unsupported() {
            final String msg = TLNS.getMLMessage("core.mediation.use-cached-result").toString();
            return new UnsupportedOperationException(msg);
        }

    }
}
