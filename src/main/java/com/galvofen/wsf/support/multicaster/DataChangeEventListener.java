/*
 * Base for listeners that accept data change events about objects of a given class or its
 * subclasses, and hand each delivered event to a typed onEvent after a cast.
 */
package com.galvofen.wsf.support.multicaster;

public abstract class DataChangeEventListener implements EventListener {
    protected static final String PRE_ADD = "PRE_ADD";
    protected static final String POST_ADD = "POST_ADD";
    protected static final String PRE_MODIFY = "PRE_MODIFY";
    protected static final String POST_MODIFY = "POST_MODIFY";
    protected static final String PRE_DELETE = "PRE_DELETE";
    protected static final String POST_DELETE = "POST_DELETE";

    private Class _interest;

    protected abstract void onEvent(DataChangeEvent event);
    
    protected DataChangeEventListener(final Class interest) {
        _interest = interest;
    }
    
    public boolean interested(final Object stereotype) {
        if (stereotype instanceof Class) {
            // Matches subclasses and implementors too; e.g. interest in Number accepts a
            // stereotype of Integer. A null or non-Class stereotype is refused.
            return _interest.isAssignableFrom((Class) stereotype);
        }
        return false;
    }
    
    public void onEvent(final Object event) throws ClassCastException {
        onEvent((DataChangeEvent) event);
    }
}
