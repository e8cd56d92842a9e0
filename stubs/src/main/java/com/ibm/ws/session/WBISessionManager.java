/* Stand-in for the process server's session manager: the activity each thread works in. The host
 * stand-in begins one for each request it takes and ends it after; a thread that asks outside one
 * gets an activity of a new session. */
package com.ibm.ws.session;

import com.ibm.wsspi.session.ActivityData;

import java.util.UUID;

public final class WBISessionManager {

    private static final WBISessionManager INSTANCE = new WBISessionManager();

    private final ThreadLocal<ActivityData> _current = new ThreadLocal<ActivityData>();

    private WBISessionManager() {
    }

    public static WBISessionManager getInstance() {
        return INSTANCE;
    }

    /** @return the thread's current activity, begun in a new session if it has none. */
    public ActivityData getSessionContext() {
        ActivityData activity = _current.get();
        if (activity == null) {
            activity = beginActivity(null);
        }
        return activity;
    }

    /**
     * Begins an activity on this thread: in the session of the parent activity, or in a new session
     * for null.
     */
    public ActivityData beginActivity(final ActivityData parent) {
        final ActivityData activity = parent == null
            ? new ActivityData(UUID.randomUUID().toString(), null)
            : new ActivityData(parent.getSessionId(), parent.getActivityId());
        _current.set(activity);
        return activity;
    }

    /** Ends the thread's current activity, with its data. */
    public void endActivity() {
        _current.remove();
    }
}
