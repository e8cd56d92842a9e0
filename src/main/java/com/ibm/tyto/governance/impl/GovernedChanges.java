package com.ibm.tyto.governance.impl;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.model.changes.AddChange;
import com.galvofen.framework.model.changes.ChangeOperation;
import com.galvofen.framework.model.changes.RemoveChange;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.changes.TripleChanges;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The net changes of a change set: what its change records made to the working store, less the
 * governance bookkeeping made with them.
 */
public final class GovernedChanges {

    private final Set<Arc> _inserts = new LinkedHashSet<Arc>();
    private final Set<Arc> _deletes = new LinkedHashSet<Arc>();

    /**
     * @param versions the working versions of the change records, in ascending order
     */
    static GovernedChanges atVersions(TripleStore workingStore, Collection<Long> versions) {
        GovernedChanges governed = new GovernedChanges();
        for (Long version : versions) {
            long v = version.longValue();
            TripleChanges made = workingStore.listChanges(v - 1, v);
            for (Arc arc : made.getDeletes()) {
                if (!ChangeSetOntology.isBookkeeping(arc.getSubject())
                        && !governed._inserts.remove(arc)) {
                    governed._deletes.add(arc);
                }
            }
            for (Arc arc : made.getInserts()) {
                if (!ChangeSetOntology.isBookkeeping(arc.getSubject())
                        && !governed._deletes.remove(arc)) {
                    governed._inserts.add(arc);
                }
            }
        }
        return governed;
    }

    /** @return the changes, to apply to the runtime store. */
    public TripleChanges asTripleChanges() {
        TripleChanges changes = new TripleChanges();
        changes.setInserts(new ArrayList<Arc>(_inserts));
        changes.setDeletes(new ArrayList<Arc>(_deletes));
        return changes;
    }

    /** @return the operations that take the changes back in the working store. */
    public Collection<ChangeOperation> asChangeOpsForUndo() {
        List<ChangeOperation> undo = new ArrayList<ChangeOperation>();
        for (Arc arc : _inserts) {
            undo.add(operation(new RemoveChange(), arc));
        }
        for (Arc arc : _deletes) {
            undo.add(operation(new AddChange(), arc));
        }
        return undo;
    }

    private static ChangeOperation operation(ChangeOperation op, Arc arc) {
        op.setSubject(arc.getSubject().asUri());
        op.setProperty(arc.getPredicate().asUri());
        op.setValue(arc.getObject());
        return op;
    }
}
