/*
 * Gives each thread its own lazily created AdapterObjectSession for one profile, plus a flag
 * telling whether a commit or rollback boundary is open. Public methods fetch or create the
 * thread's SessionAndBoundary holder and forward to it. A caller marks a boundary, uses the
 * session, then clears it with a commit or a rollback; only the first mark returns true until it
 * is cleared, so nested callers can tell whether they own the boundary. Rollback drops the session
 * so the next getSession builds a new one, while commit keeps it.
 */
package com.galvofen.wsf.modelstore.adapter;

import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.InterfaceFamily;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.modelstore.SessionMode;

/**
 * Per-thread reference to an {@link AdapterObjectSession} and its commit/rollback boundary.
 */
public class AdapterObjectSessionReference {
    /**
     * Raw ThreadLocal whose per-thread value is a SessionAndBoundary, set on first use by
     * getFromThreadLocal.
     */
    private final ThreadLocal _sessions;
    private final AdapterObjectSessionProfile _profile;
    
    public AdapterObjectSessionReference(AdapterObjectSessionProfile profile) {
        _sessions = new ThreadLocal();
        _profile = profile;
    }
    
    public AdapterObjectSession getSession() {
        return getFromThreadLocal().getSession();
    }
    
    /**
     * Marks a 'boundary', commit or rollback frame; returns if the boundary is new or not.
     * @return <code>true</code> if the boundary is new.
     */
    public boolean markBoundaryIfNotInside() {
        return getFromThreadLocal().markBoundaryIfNotInside();
    }
    
    /**
     * Clears the current boundary and does a real commit.
     */
    public void clearBoundaryAndCommit() {
        getFromThreadLocal().clearBoundaryAndCommit();
    }
    
    /**
     * Clears the current boundary and executes a rollback. After this, the current session is invalid and a new one
     * will be retrieved.
     */
    public void clearBoundaryAndRollback() {
        getFromThreadLocal().clearBoundaryAndRollback();
    }

    private SessionAndBoundary getFromThreadLocal() {
        SessionAndBoundary local = (SessionAndBoundary) _sessions.get();
        if (local == null) {
            local = new SessionAndBoundary();
            _sessions.set(local);
        }
        return local;
    }

    private AdapterObjectSession createAdapterObjectSession() {
        InstanceAccess delegate = createModelSession();
        AdapterObjectFamily family = getAdapterObjectFamily();
        return new AdapterObjectSession(delegate, family);
    }

    private InstanceAccess createModelSession() {
        ModelAccess modelAccess = getModelAccess();
        SessionMode mode = getSessionMode();
        InterfaceFamily family = getInterfaceFamily();
        return modelAccess.createSession(-1L, mode, family);
    }

    private ModelAccess getModelAccess() {
        return _profile.getModelAccess();
    }

    private SessionMode getSessionMode() {
        // Every session made here uses SAVE_ENABLES_COMMIT, whatever the profile holds.
        return SessionMode.SAVE_ENABLES_COMMIT;
    }
    
    private InterfaceFamily getInterfaceFamily() {
        return _profile.getInterfaceFamily();
    }

    private AdapterObjectFamily getAdapterObjectFamily() {
        return _profile.getAdapterFamily();
    }

    private class SessionAndBoundary {
        private AdapterObjectSession _session = null;
        private boolean _boundaryMarked = false;

        public AdapterObjectSession getSession() {
            // Created only on first request, so a thread that just marks and clears boundaries
            // never opens a model session, and commit and rollback then skip the session.
            if (_session == null) {
                _session = createAdapterObjectSession();
            }
            return _session;
        }

        public boolean markBoundaryIfNotInside() {
            // A nested mark returns false and changes nothing, so only the outermost caller gets
            // true.
            if (_boundaryMarked) {
                return false;
            }
            _boundaryMarked = true;
            return true;
        }

        public void clearBoundaryAndCommit() {
            if (_session != null) {
                // The committed session stays in place and is reused by later calls on this
                // thread.
                _session.commit();
            }
            _boundaryMarked = false;
        }

        public void clearBoundaryAndRollback() {
            if (_session != null) {
                _session.rollback();
                // Nulling it after rollback makes the next getSession build a new delegate session
                // instead of reusing the rolled-back one.
                _session = null;
            }
            _boundaryMarked = false;
        }
    }

}
