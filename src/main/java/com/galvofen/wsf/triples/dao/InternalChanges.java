/*
 * Carries the beans to assert and to retract for one partition, together with the TripleChanges
 * they were built from, from ToInternalImpl to the statement DAO. The lists are kept as given, not
 * copied, so later changes to them show through the getters.
 */
package com.galvofen.wsf.triples.dao;

import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.wsf.triples.beans.StatementBean;

import java.util.List;

/**
 * Changes in the form of statement beans, for one partition, with the changes they came from.
 */
public final class InternalChanges {

    private final List<StatementBean> _asserted;
    private final List<StatementBean> _retracted;
    private final TripleChanges _source;
    private final Integer _partitionId;

    private InternalChanges(List<StatementBean> asserted, List<StatementBean> retracted,
            TripleChanges source, Integer partitionId) {
        _asserted = asserted;
        _retracted = retracted;
        _source = source;
        _partitionId = partitionId;
    }

    /**
     * Elements are not checked, so a list holding anything else fails only later, when an element
     * is read as a StatementBean.
     */
    @SuppressWarnings("unchecked")
    public static InternalChanges wrap(List asserted, List retracted, TripleChanges source,
            Integer partitionId) {
        return new InternalChanges(asserted, retracted, source, partitionId);
    }

    public List<StatementBean> getAssertedStatements() {
        return _asserted;
    }

    public List<StatementBean> getRetractedStatements() {
        return _retracted;
    }

    public TripleChanges getSource() {
        return _source;
    }

    /**
     * Null when the changes were converted without a partition.
     */
    public Integer getPartitionId() {
        return _partitionId;
    }
}
