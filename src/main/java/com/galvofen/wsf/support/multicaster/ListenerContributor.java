package com.galvofen.wsf.support.multicaster;

import java.util.Iterator;
import java.util.List;

/**
 * Registers a configured list of EventListener instances on a multicaster
 * when initialize is called, so the listeners don't have to be registered
 * one by one.
 * 
 * As an alternate way to register a list of listeners that don't necessarily
 * implement the EventListener interface, use a method multicaster.
 * @see Multicasters#createMethodMulticaster(Class, Iterable)
 */
public class ListenerContributor {
    private List _listeners;
    private AbstractEventMulticaster _multicaster;

    public ListenerContributor() {
    }

    /**
     * Checks every element up front, so a wrong entry fails when the list is set and not later in
     * initialize.
     */
    public void setListeners(final List listeners) throws ClassCastException {
        // the cast checks that every element is an EventListener
        for (final Iterator i = listeners.iterator(); i.hasNext(); ) {
            final EventListener listener = (EventListener) i.next();
        }
        
        _listeners = listeners;
    }
    
    public void setMulticaster(final AbstractEventMulticaster multicaster) {
        _multicaster = multicaster;
    }

    /**
     * Both setters must be called first. Every listener gets sequence 0, so the delivery order
     * among them is not fixed.
     */
    public void initialize() {
        for (final Iterator i = _listeners.iterator(); i.hasNext(); ) {
            _multicaster.addListener(0, (EventListener) i.next());
        }
    }
}
