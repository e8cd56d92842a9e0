/*
 * Base for type families that coerce values through an ordered list of pluggable coercion
 * providers. Subclasses register providers with a sequence number. Coercion returns the value
 * unchanged when it already fits the target. Otherwise it asks, in ascending sequence order, each
 * provider that accepts both the target type and the value's type. Subsets of providers are cached
 * per target type, and every registration empties that cache, which also marks the list for
 * re-sorting. Both structures are guarded by the cache's monitor.
 */
package com.galvofen.wsf.support.types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Support class which handles the machinery for a reasonably effiecient
 * implementation
 *
 */
public abstract class TypeFamilySupport implements TypeFamily {
    private static final Logger LOG = Logger.getLogger(TypeFamilySupport.class.getName());

    private final List<SequencedElement<CoercionProvider>> _coerceList =
            new ArrayList<SequencedElement<CoercionProvider>>();
    private final Map<Object, List<CoercionProvider>> _coerceByTo = 
            new HashMap<Object, List<CoercionProvider>>();

    public boolean isInstance(Object targetType, Object candidateInstance) throws ClassCastException {
        return isAssignableFrom(targetType, getType(candidateInstance));
    }

    protected void addCoercionProvider(CoercionProvider provider) {
        addCoercionProvider(0, provider);
    }
    
    /**
     * Registration only appends and defers sorting to the next subset build. Collections.sort is
     * stable, so equal sequences keep registration order: sequences 5, 0, 5 sort as 0, first 5,
     * second 5.
     */
    protected void addCoercionProvider(int sequence, CoercionProvider provider) {
        synchronized (_coerceByTo) {
            _coerceList.add(new SequencedElement<CoercionProvider>(sequence, provider));
            if (_coerceByTo.size() > 0) {
                _coerceByTo.clear();
            }
        }
    }

    /**
     * Optimized implementation of coerce when fromInstance is not null 
     */
    protected final Object nonNullCoerce(Object fromInstance, Object targetType) {
        // see if it's correct already
        if (isInstance(targetType, fromInstance))
            return fromInstance;

        // assemble the list of what could convert to this type
        List<CoercionProvider> subset;
        synchronized (_coerceByTo) {
            subset = _coerceByTo.get(targetType);
        }

        // On a miss the subset is built and cached for this target key. Later calls with an equal
        // key reuse it until the next registration.
        if (subset == null)
            subset = assembleSubsetForToType(targetType);
    
        // run through to find the right coercer
        for(int i = 0; i < subset.size(); i++) {
            CoercionProvider provider = subset.get(i);
            // A provider in the subset is still skipped unless it also accepts the value's actual
            // type.
            if (!provider.canFrom(getType(fromInstance)))
                continue;
            try {
                Object possibly = provider.coerce(fromInstance, targetType);
                // CONTINUE passes to the next provider; any other value, null included, is the
                // result.
                if (possibly == CoercionProvider.CONTINUE)
                    continue;
                return possibly;
            }
            catch(RuntimeException rx) {
                // The provider's runtime failure is logged with the surrounding state and rethrown
                // unchanged. It ends the search instead of falling through to later providers.
                LOG.severe("Problem: " + rx);
                LOG.severe("Provider: " + provider);
                LOG.severe("_coerceList: " + _coerceList);
                LOG.severe("_coerceByTo: " + _coerceByTo);
                LOG.severe("fromInstance: " + fromInstance);
                throw rx;
            }
        }
        
        // couldn't coerce
        throw new CouldNotCoerceException(fromInstance, targetType);
    }

    private List<CoercionProvider> assembleSubsetForToType(Object targetType) {
        List<CoercionProvider> subset;
        synchronized(_coerceByTo) {
            // an empty cache means the list may be unsorted since the last addition
            if (_coerceByTo.isEmpty()) {
                Collections.sort(_coerceList);
            }

            subset = new ArrayList<CoercionProvider>();
            for(int i = 0; i < _coerceList.size(); i++) {
                SequencedElement<CoercionProvider> element = _coerceList.get(i);
                CoercionProvider provider = element.getElement();
                if (provider.canTo(targetType)) {
                    subset.add(provider);
                }
            }
            _coerceByTo.put(targetType, subset);
        }
        return subset;
    }

    /**
     * Pairs a provider with its registration sequence, so the list can be ordered by sequence
     * alone.
     */
    private static class SequencedElement<T> implements Comparable<SequencedElement> {
        private final int _sequence;
        private final T _element;
        SequencedElement(int sequence, T element) {
            _sequence = sequence;
            _element = element;
        }

        public int compareTo(SequencedElement o) {
            return _sequence - o._sequence;
        }

        public T getElement() {
            return _element;
        }
    }
}
