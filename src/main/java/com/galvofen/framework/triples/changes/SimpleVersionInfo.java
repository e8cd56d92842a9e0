/*
 * Mutable, serializable holder for one version record. Each field starts at Java's default and is
 * filled only by its setter, with no checks between fields.
 */
package com.galvofen.framework.triples.changes;

import com.galvofen.framework.triples.VersionInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * A detached, settable {@link VersionInfo}.
 */
public class SimpleVersionInfo implements VersionInfo, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Until set, the number and schema revision read as 0 and the strings and date as null; a null
     * schema namespace marks the record as no schema change.
     */
    private long _versionNumber;
    private String _submitter;
    private Date _commitTime;
    private String _submissionId;
    private String _changeListId;
    private String _schemaNamespace;
    private int _schemaRevision;

    public long getVersionNumber() {
        return _versionNumber;
    }

    public void setVersionNumber(long versionNumber) {
        _versionNumber = versionNumber;
    }

    public String getSubmitter() {
        return _submitter;
    }

    public void setSubmitter(String submitter) {
        _submitter = submitter;
    }

    public Date getCommitTime() {
        return _commitTime;
    }

    public void setCommitTime(Date commitTime) {
        // Keeps the caller's Date object itself, so later changes to that Date show in this
        // record.
        _commitTime = commitTime;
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

    public int getSchemaRevision() {
        return _schemaRevision;
    }

    public void setSchemaRevision(int schemaRevision) {
        _schemaRevision = schemaRevision;
    }

    /**
     * Shows only the number, so records that differ in other fields print alike.
     */
    public String toString() {
        return "Version " + _versionNumber;
    }
}
