/*
 * Immutable record of a data change: a type string, for which the constants name the pre and post
 * phases of add, modify and delete though any string is accepted, and the changed object.
 */
package com.galvofen.wsf.support.multicaster;

public class DataChangeEvent  {
    public static final String PRE_ADD = "PRE_ADD";
    public static final String POST_ADD = "POST_ADD";
    public static final String PRE_MODIFY = "PRE_MODIFY";
    public static final String POST_MODIFY = "POST_MODIFY";
    public static final String PRE_DELETE = "PRE_DELETE";
    public static final String POST_DELETE = "POST_DELETE";

    private final String _type;
    private final Object _object;
    public DataChangeEvent(final String type, final Object object) {
        _type = type;
        _object = object;
    }

    public final String getType() {
        return _type;
    }

    public final Object getObject() {
        return _object;
    }
    
    public Class getObjectClass() {
        // A null object yields a null class, which DataChangeEventListener.interested treats as no
        // interest.
        return (_object == null ? null : _object.getClass());
    }

}
