package com.galvofen.framework.model.changes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Changes to things, in order, made on the store as it stood at the basis version; once made or
 * listed from the store, the end version is the version they led to. The submitter, submission
 * and change list id go with them into the store's version record.
 */
public class ModelChanges {

    private final List<ChangeOperation> _operations = new ArrayList<ChangeOperation>();
    private long _basisVersion = -1L;
    private long _endVersion = -1L;
    private String _submitter;
    private String _submissionId;
    private String _changeListId;

    public long getBasisVersion() {
        return _basisVersion;
    }

    public void setBasisVersion(long basisVersion) {
        _basisVersion = basisVersion;
    }

    public long getEndVersion() {
        return _endVersion;
    }

    public void setEndVersion(long endVersion) {
        _endVersion = endVersion;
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

    public void addOperation(ChangeOperation operation) {
        _operations.add(operation);
    }

    public void addAllOperations(Collection<ChangeOperation> operations) {
        _operations.addAll(operations);
    }

    /**
     * @return the operations in the order they were added (the list itself).
     */
    public List<ChangeOperation> getOperations() {
        return _operations;
    }

    @Override
    public String toString() {
        return "ModelChanges " + _basisVersion + ".." + _endVersion + " " + _operations;
    }
}
