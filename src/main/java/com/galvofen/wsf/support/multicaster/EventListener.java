package com.galvofen.wsf.support.multicaster;

/**
 * An interface for listening to events. Each event listener may either
 * accept or reject an event based on its own internal logic.
 * 
 */
public interface EventListener {

    /**
     * Test interest level.
     * 
     * @param stereotype
     *            A stereotype (possibly null) for the event to guide
     *            interest determination. A multicaster may not know 
     *            enough about the information associated with the 
     *            event to be able to stereotype it for interest test,
     *            in which case stereotype should be passed as null.
     *            The stereotype is not according to any language 
     *            semantics - it is up to the caller to ensure that the contract
     *            of the stereotype for an event is clear and useful
     *            to listeners.
     * @return true if the event was interesting and should be delivered.
     */
    boolean interested(Object stereotype);
    
    /**
     * Called to notify a listener that an event has occurred.
     * 
     * @param event
     *            Any object that the listener is expected to respond to,
     *            based on a contract with the multicaster.
     * @throws ClassCastException If the event doesn't match the interface expected
     * for the listener
     */
    void onEvent(Object event) throws ClassCastException;
}
