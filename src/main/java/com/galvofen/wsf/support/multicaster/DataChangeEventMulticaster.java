/*
 * Multicasts data change events, using the changed object's class as the stereotype so listener
 * interest is cached per class.
 */
package com.galvofen.wsf.support.multicaster;

public class DataChangeEventMulticaster extends AbstractEventMulticaster {
    @Override
    protected Object stereotypeEvent(final Object event) {
        final DataChangeEvent de = (DataChangeEvent) event;
        return de.getObjectClass();
    }
    
    public void multicast(final String type, final Object object) {
        multicast(new DataChangeEvent(type, object));
    }    
}
