package com.ibm.ws.fabric.da.sca.session;

import java.io.Serializable;

/**
 * What a session handler keeps of a session: the session's id and the activity a message belongs
 * to. Session handlers make it, find it in messages and restore it.
 */
public class SessionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _sessionId;
    private final String _activityId;

    public SessionData(String sessionId, String activityId) {
        _sessionId = sessionId;
        _activityId = activityId;
    }

    public String getSessionId() {
        return _sessionId;
    }

    public String getActivityId() {
        return _activityId;
    }

    @Override
    public String toString() {
        return "session " + _sessionId + ", activity " + _activityId;
    }
}
