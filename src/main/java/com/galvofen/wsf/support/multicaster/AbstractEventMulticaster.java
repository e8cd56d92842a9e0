package com.galvofen.wsf.support.multicaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple event multicaster. Listeners are tested for interest at multicast time (or
 * perhaps used cached results from prior tests for the same event). Events are
 * delivered according to priority, using the sequence as a hint.
 */
public abstract class AbstractEventMulticaster {
    // guarded by the coarse-grained lock on _byStereotype
    private final List _listeners = new ArrayList();
    // memo for quick listener lookup, keys are arbitrary objects representing stereotype
    // of event object (or null if there is no interesting stereotype)
    private final Map _byStereotype = new HashMap();
    
    /**
     * Elements are ordered by sequence only; the listener takes no part in the ordering.
     */
    private static class Element implements Comparable {
        final int _sequence;
        final EventListener _listener;

        Element(final EventListener listener, final int sequence) {
            assert (sequence >= 0) : "Negative sequence can cause undesired behavior during sort";
            _listener = listener;
            _sequence = sequence;
        }

        public int compareTo(final Object o) {
            final Element other = (Element) o;
            // Subtraction cannot overflow here, because both sequences are non-negative.
            return _sequence - other._sequence;
        }
    }
    
    /**
     * Get a stereotype for the event. Listeners will use this as a hint
     * to decide their interest. null indicates that the multicaster can't stereotype
     * the event, and therefore listeners will be forced to accept or reject the event
     * on its merits, rather than a stereotype.
     */
    protected abstract Object stereotypeEvent(Object event);

    
    public AbstractEventMulticaster() {
    }
    
    /**
     * Add a listener with the given sequence.
     * 
     * @param sequence The non-negative sequence for the listener. Listeners
     * are delivered in order of increasing sequence. Note that only the
     * sequence determines the delivery - listeners with a common sequence
     * may receive an event in any order as a multicaster makes no guarantees
     * about the actual orders of two elements considered equal.
     * @param listener The listener. Cannot be null.
     */
    public void addListener(final int sequence, final EventListener listener) {
        if (sequence < 0) {
            throw new IllegalArgumentException("Sequence cannot be negative");
        }
        if (listener == null) {
            throw new IllegalArgumentException("EventListener cannot be null");
        }
        // Clearing the cache forces each stereotype's list to be rebuilt and the listeners to be
        // sorted again on the next lookup.
        synchronized (_byStereotype) {
            _listeners.add(new Element(listener, sequence));
            _byStereotype.clear();
        }
    }
    
    
    /**
     * Multicast an event to all registered listeners interested in the event.
     */
    public void multicast(final Object event) {
        // The stereotype may be null. HashMap accepts a null key, so events with no stereotype get
        // their own cached list.
        final Object stereotype = stereotypeEvent(event);
        final List providers = getSubsetForStereotype(stereotype);
        // Listeners are delivered in increasing sequence order. A listener added during delivery
        // is not reached by this loop, because the list was built beforehand.
        for (int i = 0; i < providers.size(); i++) {
            final EventListener l = (EventListener) providers.get(i);
            l.onEvent(event);
        }
    }


    /**
     * Interest is tested once per stereotype and the result is cached, so interested must give the
     * same answer for the same stereotype until a listener is added.
     */
    private List getSubsetForStereotype(final Object stereotype) {
        List list;
        synchronized (_byStereotype) {
            list = (List) _byStereotype.get(stereotype);
        }
        if (list == null) {
            synchronized (_byStereotype) {
                // fetch it again, in case it was inserted during the wait
                list = (List) _byStereotype.get(stereotype);
                if (list == null) {
                    list = buildListForStereotype(stereotype);
                    _byStereotype.put(stereotype, list);
                }
            }
        }
        return list;
    }


    private List buildListForStereotype(final Object stereotype) {
        final List list = new ArrayList();
        synchronized (_byStereotype) {
            if (isListenerListDirty()) {
                Collections.sort(_listeners);
            }
            for (int i = 0; i < _listeners.size(); i++) {
                final EventListener listener = ((Element) _listeners.get(i))._listener;
                if (listener.interested(stereotype)) {
                    list.add(listener);
                }
            }
        }
        return list;
    }


    /**
     * An empty cache means a listener may have been added since the last sort.
     */
    private boolean isListenerListDirty() {
        return _byStereotype.isEmpty();
    }

}
