package com.galvofen.wsf.triples.dao;

import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.StatementBean;
import com.galvofen.wsf.triples.condition.IConditionEvaluator;
import com.ibm.tyto.meta.TripleStoreMetadata;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Access to the versioned statements (<code>w_statement</code>). A statement is asserted at the
 * versions from its versionFrom up to, not including, its versionTo.
 */
public interface IStatementDao {

    List<StatementBean> listStatements(ListStatementPattern pattern, Integer partitionId);

    Long countStatements(ListStatementPattern pattern, Integer partitionId);

    /**
     * Applies the changes as a new version of their partition.
     *
     * @return the new version.
     */
    Integer applyChangesUnconditionally(InternalChanges changes);

    /**
     * Applies the changes as a new version, and rolls them back with an
     * {@link com.galvofen.framework.triples.ApplyChangesFailure} when a post-condition fails.
     */
    Integer applyChanges(InternalChanges changes, IConditionEvaluator evaluator);

    /**
     * Makes a new version whose statements are those of an earlier one.
     */
    void revertToVersion(Integer version, Integer partitionId);

    List<StatementBean> allModifiedSchemaStatementsBetween(Integer revisionFrom,
        Integer revisionTo, Integer partitionId);

    List<StatementBean> allActiveSchemaStatements(Integer version, Integer partitionId);

    VersionInfo subjectIntroducedAt(CUri subject, Integer partitionId);

    Set<StatementBean> listNetDeletes(Integer from, Integer to, Integer partitionId);

    Set<StatementBean> listNetInserts(Integer from, Integer to, Integer partitionId);

    /**
     * Asserts further statements at an existing version.
     */
    void assertStatementsAtVersion(List<StatementBean> statements, Integer version);

    /**
     * @return the statements, at a version, of the subjects that belong to a namespace through
     * their <code>base:ontology</code> statement, whose object value id is given.
     */
    Collection<StatementBean> statementsInLogicalNamespace(Integer objectId, Integer version,
        Integer partitionId);

    /**
     * Makes a new version of the target partition holding the statements of the source.
     */
    void clonePartition(Integer sourcePartitionId, Integer targetPartitionId);

    void optimize(TripleStoreMetadata metadata);

    /**
     * @return the number of rows of all partitions and versions.
     */
    long count();
}
