/*
 * Pairs from and to version records with its own insert and delete lists, and converts to and from
 * TripleChanges.
 */
package com.galvofen.framework.triples.changes;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.VersionInfo;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The net changes that lead from one version of a store to another.
 */
public class TripleHistory {

    private VersionInfo _fromVersion;
    private VersionInfo _toVersion;
    private Collection<Arc> _inserts = new ArrayList<Arc>();
    private Collection<Arc> _deletes = new ArrayList<Arc>();

    public VersionInfo getFromVersion() {
        return _fromVersion;
    }

    public void setFromVersion(VersionInfo fromVersion) {
        _fromVersion = fromVersion;
    }

    public VersionInfo getToVersion() {
        return _toVersion;
    }

    public void setToVersion(VersionInfo toVersion) {
        _toVersion = toVersion;
    }

    /**
     * Takes only the arcs; the batch's change script, post conditions and record fields are
     * dropped, and both version records stay as they were.
     */
    public void copyChanges(TripleChanges changes) {
        _inserts = new ArrayList<Arc>(changes.getInserts());
        _deletes = new ArrayList<Arc>(changes.getDeletes());
    }

    /**
     * @return the changes, carrying the record of the to-version.
     */
    public TripleChanges toChanges() {
        // Builds fresh lists on each call, so edits to the returned batch leave this history
        // untouched; a null to-version leaves the record fields null.
        TripleChanges changes = new TripleChanges(_toVersion);
        changes.setInserts(new ArrayList<Arc>(_inserts));
        changes.setDeletes(new ArrayList<Arc>(_deletes));
        return changes;
    }
}
