/*
 * Offers a per-profile facade over the session operations: each call looks up the calling thread's
 * session through a shared AdapterObjectSessionReference and forwards to it, so one template can
 * serve many threads. Templates are cached per profile and reuse the reference kept in
 * AdapterObjectSessions. Package-level methods frame a unit of work: startWorkingSessionIfNeeded
 * first, then internalCommit or internalRollback.
 */
package com.galvofen.wsf.modelstore.adapter;

import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.model.IThing;

import java.net.URI;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Provides server side components a default means of transmitting their data state.
 */
public final class AdapterObjectTemplate {
    /**
     * Keys are held weakly, so an entry can vanish once its profile key is unreachable elsewhere;
     * a rebuilt template still gets the same reference from AdapterObjectSessions, keeping
     * per-thread sessions intact.
     */
    private static final WeakHashMap _templates = new WeakHashMap();
    private final AdapterObjectSessionReference _sessionReference;
    
    static AdapterObjectTemplate getTemplate(AdapterObjectSessionProfile profile) {
        synchronized (_templates) {
            AdapterObjectTemplate template = (AdapterObjectTemplate) _templates.get(profile);
            if (null == template) {
                AdapterObjectSessionReference reference = AdapterObjectSessions.getSessionReference(profile);
                template = new AdapterObjectTemplate(reference);
                _templates.put(profile, template);
            }
            return template;
        }
    }
    
    private AdapterObjectTemplate(AdapterObjectSessionReference reference) {
        _sessionReference = reference;
    }
    
    public AdapterObject create(URI type, URI id) {
        return useSession().create(type, id);
    }

    public IThing createThing(URI type, URI id) {
        return useSession().createThing(type, id);
    }

    public AdapterObject get(URI id) {
        return useSession().get(id);
    }

    public AdapterObject load(URI id) {
        // Returns null when the ID is not found, whereas get rethrows the NotFoundException.
        return useSession().load(id);
    }

    public void save(AdapterObject obj) {
        useSession().save(obj);
    }

    public void delete(AdapterObject obj) {
        useSession().delete(obj);
    }

    public MetadataRegistry getMetadataRegistry() {
        return useSession().getMetadataRegistry();
    }

    public AdapterObjectQuery namedQuery(String queryName) {
        return useSession().namedQuery(queryName);
    }

    public AdapterObjectQuery explicitQuery(String description, String rdqlQuery) throws SecurityException {
        return useSession().explicitQuery(description, rdqlQuery);
    }

    public AdapterObjectSession getSession() {
        return useSession();
    }

    public List<AdapterObject> find(AdapterObjectQuery query) {
        // Asking for AdapterObject.class accepts every adapter type, while empty objects are still
        // dropped when the session hides them.
        return useSession().find(AdapterObject.class, query);
    }

    public List find(Class[] expected, AdapterObjectQuery query) {
        return useSession().find(expected, query);
    }

    public <T extends AdapterObject> List<T> find(Class<T> type, AdapterObjectQuery query) {
        return useSession().find(type, query);
    }

    /**
     * Marks a boundary. Next call to internalCommit or rollback with commit or rollback, respectively.
     * @return <code>true</code> if this starts a new frame.
     */
    boolean startWorkingSessionIfNeeded(Object owner) {
        // The owner argument is not used; the result depends only on whether this thread already
        // has an open boundary.
        return _sessionReference.markBoundaryIfNotInside();
    }

    /**
     * Clears the current boundary and executes a real commit.
     */
    void internalCommit() {
        // The session stays open after the commit, so later calls on this thread keep using it.
        _sessionReference.clearBoundaryAndCommit();
    }

    /**
     * The throwable is not used; the session is rolled back and dropped either way, so the next
     * call on this thread opens a fresh one.
     */
    void internalRollback(Throwable t) {
        _sessionReference.clearBoundaryAndRollback();
    }

    private AdapterObjectSession useSession() {
        return _sessionReference.getSession();
    }
}
