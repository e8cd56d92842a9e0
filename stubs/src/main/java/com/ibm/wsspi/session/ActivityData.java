/* Stand-in for the process server's session API: the data of the current activity of a session. */
package com.ibm.wsspi.session;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityData {

    private final String _sessionId;
    private final String _activityId = UUID.randomUUID().toString();
    private final String _parentActivityId;
    private final Map<Object, Object> _data = new ConcurrentHashMap<Object, Object>();

    /** An activity of the session, started from the parent activity (null for the first). */
    public ActivityData(final String sessionId, final String parentActivityId) {
        _sessionId = sessionId;
        _parentActivityId = parentActivityId;
    }

    /** @return the value stored under the key, or null. */
    public Object getData(final Object key) {
        return _data.get(key);
    }

    /** Stores the value under the key, or removes the key for null. */
    public void setData(final Object key, final Object value) {
        if (value == null) {
            _data.remove(key);
        } else {
            _data.put(key, value);
        }
    }

    public Enumeration getKeys() {
        return Collections.enumeration(_data.keySet());
    }

    public String getSessionId() {
        return _sessionId;
    }

    public String getActivityId() {
        return _activityId;
    }

    public String getParentActivityId() {
        return _parentActivityId;
    }
}
