package com.ibm.wsspi.fabric.context;

/**
 * What a new context is to be: its parent, if any, and its lifetime.
 */
public class CreateContextJob {

    private String _parentId;
    private long _duration = -1;

    public String getParentId() {
        return _parentId;
    }

    /**
     * @param parentId the id of the parent context, or null for a root context
     */
    public void setParentId(String parentId) {
        _parentId = parentId;
    }

    /**
     * @return the lifetime in seconds; negative (the default) means the context lives until it
     *   is closed, and zero that it expires at once
     */
    public long getDuration() {
        return _duration;
    }

    /**
     * @param seconds the lifetime in seconds
     */
    public void setDuration(long seconds) {
        _duration = seconds;
    }
}
