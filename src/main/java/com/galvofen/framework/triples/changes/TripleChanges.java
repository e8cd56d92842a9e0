/*
 * Mutable batch of changes that make up one version: arc collections, a ChangeScript, post
 * conditions and version-record fields. TripleHistory.toChanges uses the VersionInfo constructor
 * to carry a to-version's record into a new batch.
 */
package com.galvofen.framework.triples.changes;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.fabric.triples.ChangeScript;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.wsf.triples.assertions.TripleCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A set of changes to apply as one version: arcs to insert and delete, a script of further
 * operations, conditions to check after applying, and what the version record tells of it.
 */
public class TripleChanges {

    /**
     * These start as empty lists and an empty script, so a new batch holds no null until a setter
     * puts one in.
     */
    private Collection<Arc> _inserts = new ArrayList<Arc>();
    private Collection<Arc> _deletes = new ArrayList<Arc>();
    private ChangeScript _changeScript = new ChangeScript();
    private final List<TripleCondition> _postConditions = new ArrayList<TripleCondition>();
    private String _submitter;
    private String _submissionId;
    private String _changeListId;
    private String _schemaNamespace;

    public TripleChanges() {
    }

    /**
     * Takes submitter, submission, change list and schema namespace from a version.
     */
    public TripleChanges(VersionInfo version) {
        // A null version leaves all four fields null, the same as the no-argument constructor.
        if (null != version) {
            _submitter = version.getSubmitter();
            _submissionId = version.getSubmissionId();
            _changeListId = version.getChangeListId();
            _schemaNamespace = version.getSchemaNamespace();
        }
    }

    /**
     * Returns the live collection, so adding arcs to it changes this batch directly.
     */
    public Collection<Arc> getInserts() {
        return _inserts;
    }

    /**
     * Stores the given collection itself, not a copy, so the caller and this batch share it; null
     * is stored as is, and TripleHistory.copyChanges then throws when it builds its ArrayList from
     * it.
     */
    public void setInserts(Collection<Arc> inserts) {
        _inserts = inserts;
    }

    public Collection<Arc> getDeletes() {
        return _deletes;
    }

    public void setDeletes(Collection<Arc> deletes) {
        _deletes = deletes;
    }

    public ChangeScript getChangeScript() {
        return _changeScript;
    }

    public void setChangeScript(ChangeScript changeScript) {
        _changeScript = changeScript;
    }

    /**
     * The final list has no setter; it grows only through this method or through the live list the
     * getter returns.
     */
    public void addPostCondition(TripleCondition condition) {
        getPostConditions().add(condition);
    }

    public List<TripleCondition> getPostConditions() {
        return _postConditions;
    }

    public String getSubmitter() {
        return _submitter;
    }

    public void setSubmitter(String submitter) {
        _submitter = submitter;
    }

    public String getSubmissionId() {
        return _submissionId;
    }

    public void setSubmissionId(String submissionId) {
        _submissionId = submissionId;
    }

    public String getChangeListId() {
        return _changeListId;
    }

    public void setChangeListId(String changeListId) {
        _changeListId = changeListId;
    }

    public String getSchemaNamespace() {
        return _schemaNamespace;
    }

    public void setSchemaNamespace(String schemaNamespace) {
        _schemaNamespace = schemaNamespace;
    }
}
