package com.galvofen.wsf.storage.utils;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.framework.triples.changes.TripleHistory;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Integrates a replicated history into a store together with the objects that refresh it.
 */
public final class RefreshObjectsUtil {

    private RefreshObjectsUtil() {
    }

    /**
     * Adds to the history the arcs that give each incoming object's properties the values it
     * brings (as they will be once the history is applied), then integrates the history, so the
     * refresh makes no version of its own.
     *
     * @return the store's report of the integration.
     */
    public static String integrateAndRefresh(TripleStore store, Set<IncomingObject> objects,
            TripleHistory history) {
        if (!objects.isEmpty()) {
            TripleChanges changes = history.toChanges();
            Set<Arc> inserts = new LinkedHashSet<Arc>(changes.getInserts());
            Set<Arc> deletes = new LinkedHashSet<Arc>(changes.getDeletes());
            for (IncomingObject object : objects) {
                refresh(store, object, inserts, deletes);
            }
            changes.setInserts(inserts);
            changes.setDeletes(deletes);
            history.copyChanges(changes);
        }
        return store.integrateChanges(history);
    }

    private static void refresh(TripleStore store, IncomingObject object, Set<Arc> inserts,
            Set<Arc> deletes) {
        CUri subject = object.getSubject();
        Map<CUri, Set<TypedLexicalValue>> values = object.getPropertyValues();
        Set<Arc> stored = new HashSet<Arc>(store.filteredStatementsForSubjects(-1L,
            Collections.singleton(subject), values.keySet()));
        Set<Arc> after = new HashSet<Arc>(stored);
        after.removeAll(deletes);
        for (Arc arc : inserts) {
            if (arc.getSubject().equals(subject) && values.containsKey(arc.getPredicate())) {
                after.add(arc);
            }
        }
        Set<Arc> wanted = new HashSet<Arc>();
        for (Map.Entry<CUri, Set<TypedLexicalValue>> property : values.entrySet()) {
            for (TypedLexicalValue value : property.getValue()) {
                wanted.add(Arc.create(subject, property.getKey(), value));
            }
        }
        for (Arc arc : after) {
            if (!wanted.contains(arc)) {
                inserts.remove(arc);
                if (stored.contains(arc)) {
                    deletes.add(arc);
                }
            }
        }
        for (Arc arc : wanted) {
            if (!after.contains(arc) && !deletes.remove(arc)) {
                inserts.add(arc);
            }
        }
    }
}
