/*
 * Keeps one AdapterObjectSessionReference per profile in a static map, created on first request,
 * and can roll back the sessions of all stored references at once.
 */
package com.galvofen.wsf.modelstore.adapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Scoped collection of {@link AdapterObjectSessionReference} instances, partitioned by
 * {@link AdapterObjectSessionProfile}, so that model instances from different sessions are not mixed.
 */
public final class AdapterObjectSessions {
    private static final Map _profileToReference = new HashMap();
    
    private AdapterObjectSessions() {
    }
    
    static AdapterObjectSessionReference getSessionReference(AdapterObjectSessionProfile profile) {
        // Locking the map makes the check-then-put atomic, so concurrent callers with equal
        // profiles receive the same reference.
        synchronized (_profileToReference) {
            AdapterObjectSessionReference reference = (AdapterObjectSessionReference) _profileToReference.get(profile);
            if (reference == null) {
                reference = new AdapterObjectSessionReference(profile);
                _profileToReference.put(profile, reference);
            }
            return reference;
        }
    }

    public static void closeAllSessions() {
        synchronized (_profileToReference) {
            for (Iterator i = _profileToReference.values().iterator(); i.hasNext();) {
                AdapterObjectSessionReference ref = (AdapterObjectSessionReference) i.next();
                // Acts only on the calling thread's session, so sessions that other threads hold
                // through the same reference stay open.
                ref.clearBoundaryAndRollback();
            }
        }
    }
}
