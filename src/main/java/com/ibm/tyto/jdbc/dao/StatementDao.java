/*
 * Reads and writes the versioned triples in w_statement, along with the version records that each
 * change adds to w_dbversion. The write paths apply, revertToVersion (through apply) and
 * clonePartition run in a Spring transaction and take the w_dbversion lock. Each then makes the
 * next version through newVersion and only after that closes or opens rows at that number.
 * assertStatementsAtVersion instead writes at a version it is given and makes no record. Each
 * query grows its SQL and its list of bind values together, so fragments must be appended in the
 * same order as their values. The version DAO, namespace DAO and transaction manager come through
 * setters and must be set before any call.
 */
package com.ibm.tyto.jdbc.dao;

import com.galvofen.framework.triples.ApplyChangesFailure;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.StatementBean;
import com.galvofen.wsf.triples.beans.metadata.ProfileRegistry;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.changes.ApplyTripleChangesReport;
import com.galvofen.wsf.triples.changes.FailedTripleAssertionCauseWithContext;
import com.galvofen.wsf.triples.condition.IConditionEvaluator;
import com.galvofen.wsf.triples.dao.INamespaceDao;
import com.galvofen.wsf.triples.dao.IStatementDao;
import com.galvofen.wsf.triples.dao.IVersionDao;
import com.galvofen.wsf.triples.dao.InternalChanges;
import com.galvofen.wsf.triples.dao.ListStatementPattern;
import com.ibm.tyto.jdbc.util.LockUtil;
import com.ibm.tyto.meta.TripleStoreMetadata;
import com.ibm.tyto.perf.UpdateIndexStats;
import com.ibm.websphere.repository.base.BaseOntology;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The versioned statements <code>w_statement</code>. A row is asserted at the versions from
 * <code>version_from</code> up to, not including, <code>version_to</code>; a retraction closes
 * the open row, a new assertion opens another. Each change makes a version record under the
 * lock of <code>w_dbversion</code>, in a transaction.
 */
public class StatementDao extends BaseDAO implements IStatementDao {

    /**
     * Gives the type code that marks an object as a URI rather than a literal, and hashes URI text
     * for the hash columns.
     */
    private static final ValueTypeProfile URI = ProfileRegistry.profileFor(
        TypedLexicalValue.XSD_ANY_URI);
    /**
     * Marks an open row, one still asserted at every later version; retract replaces it with the
     * closing version.
     */
    private static final Integer FOR_EVER = StatementBean.FOR_EVER;

    /** Rows with the texts of their values; the first parameter is the partition. */
    private static final String SELECT = "SELECT s.*, su.uri AS subject_uri,"
        + " pu.uri AS predicate_uri, COALESCE(ou.uri, ol.small) AS object_lexical"
        + " FROM w_statement s JOIN w_uri su ON su.id = s.subj_id JOIN w_uri pu ON pu.id = s.pred_id"
        + " LEFT JOIN w_uri ou ON s.obj_type = ? AND ou.id = s.obj_id"
        + " LEFT JOIN w_literal ol ON s.obj_type <> ? AND ol.id = s.obj_id"
        + " WHERE s.partition_id = ?";
    /**
     * Keeps rows asserted at one version v and takes v twice; with v = 5, a row [3, 7) matches and
     * a row [5, 5) or [1, 5) does not.
     */
    private static final String LIVE = " AND s.version_from <= ? AND s.version_to > ?";

    /**
     * Gives the current version number and version records to newVersion, revertToVersion and
     * subjectIntroducedAt.
     */
    private IVersionDao _versionDao;
    /**
     * Registers the schema namespace of a change so that its id can be stored in the version
     * record.
     */
    private INamespaceDao _namespaceDao;
    private PlatformTransactionManager _transactionManager;

    /**
     * Copies the ids, the version span and the three texts that SELECT joins in. JDBC getInt gives
     * 0 for an SQL NULL, so an absent id comes back as 0 and not null.
     */
    private final RowMapper _rowMapper = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            StatementBean s = new StatementBean();
            s.setSubjectId(Integer.valueOf(rs.getInt("subj_id")));
            s.setPredicateId(Integer.valueOf(rs.getInt("pred_id")));
            s.setObjectId(Integer.valueOf(rs.getInt("obj_id")));
            s.setObjectType(Integer.valueOf(rs.getInt("obj_type")));
            s.setPartitionId(Integer.valueOf(rs.getInt("partition_id")));
            s.setVersionFrom(Integer.valueOf(rs.getInt("version_from")));
            s.setVersionTo(Integer.valueOf(rs.getInt("version_to")));
            s.setSubjectUri(rs.getString("subject_uri"));
            s.setPredicateUri(rs.getString("predicate_uri"));
            s.setObjectLexical(rs.getString("object_lexical"));
            return s;
        }
    };

    public List<StatementBean> listStatements(ListStatementPattern pattern, Integer partitionId) {
        // The two type codes and the partition come first, because SELECT's placeholders precede
        // those that where adds.
        List<Object> args = selectArgs(partitionId);
        return select(SELECT + where(pattern, args), args);
    }

    /**
     * Has no object joins, so the partition is the only value before the pattern's values; the
     * subject and predicate joins are kept so that where can filter on su and pu.
     */
    public Long countStatements(ListStatementPattern pattern, Integer partitionId) {
        List<Object> args = new ArrayList<Object>();
        args.add(partitionId);
        String sql = "SELECT COUNT(*) FROM w_statement s JOIN w_uri su ON su.id = s.subj_id"
            + " JOIN w_uri pu ON pu.id = s.pred_id WHERE s.partition_id = ?" + where(pattern, args);
        return Long.valueOf(getJdbcTemplate().queryForLong(sql, args.toArray()));
    }

    public Integer applyChangesUnconditionally(InternalChanges changes) {
        // A null evaluator makes apply skip the post-conditions.
        return apply(changes, null);
    }

    public Integer applyChanges(InternalChanges changes, IConditionEvaluator evaluator) {
        return apply(changes, evaluator);
    }

    /**
     * Makes a new version that asserts again what was retracted since the given version and
     * retracts what was asserted since.
     */
    public void revertToVersion(final Integer version, final Integer partitionId) {
        // Runs under the w_dbversion lock, so the current version cannot move while the net
        // changes are read and applied.
        inTransaction(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                LockUtil.lockDBVersion(getJdbcTemplate());
                Integer current = _versionDao.getCurrentVersionNumber(partitionId);
                // Reverting to the current version or to a later one writes nothing and makes no
                // version.
                if (version.intValue() >= current.intValue()) {
                    return null;
                }
                TripleChanges source = new TripleChanges();
                source.setSubmitter("Internal; performing revertToVersion(" + version + ")");
                // The rows closed since the version and the rows opened since are passed to a
                // single apply, so the whole revert is one new version. Called from inside this
                // transaction, the TransactionTemplate in apply joins it under the default
                // propagation.
                apply(InternalChanges.wrap(
                    new ArrayList<StatementBean>(listNetDeletes(version, current, partitionId)),
                    new ArrayList<StatementBean>(listNetInserts(version, current, partitionId)),
                    source, partitionId), null);
                return null;
            }
        });
    }

    /**
     * Statements asserted (versionTo set to FOR_EVER) or retracted by the schema changes with a
     * revision after revisionFrom up to revisionTo. Statements both asserted and retracted in
     * that span are left out.
     */
    public List<StatementBean> allModifiedSchemaStatementsBetween(Integer revisionFrom,
            Integer revisionTo, Integer partitionId) {
        // Finds the schema-change versions whose revision r satisfies revisionFrom < r <=
        // revisionTo. This text is also embedded twice in the row query.
        String inRange = "SELECT d.id FROM w_dbversion d WHERE d.partition_id = ?"
            + " AND d.schema_namespace_id IS NOT NULL AND d.schema_revision > ?"
            + " AND d.schema_revision <= ?";
        Object[] rangeArgs = new Object[] {partitionId, revisionFrom, revisionTo};
        // Collects the same versions in memory to tell assertion from retraction for each row
        // below.
        Set<Integer> versions = new HashSet<Integer>(
            getJdbcTemplate().queryForList(inRange, rangeArgs, Integer.class));
        List<Object> args = selectArgs(partitionId);
        // Supplies the three values of each of the two embedded inRange subqueries, in their order
        // in the SQL.
        args.add(partitionId);
        args.add(revisionFrom);
        args.add(revisionTo);
        args.add(partitionId);
        args.add(revisionFrom);
        args.add(revisionTo);
        List<StatementBean> rows = select(SELECT + " AND (s.version_from IN (" + inRange
            + ") OR s.version_to IN (" + inRange + "))", args);
        List<StatementBean> modified = new ArrayList<StatementBean>();
        for (StatementBean s : rows) {
            // Take revisions (2, 4] covering versions {8, 9}. Row [8, 12) is asserted only, and
            // its versionTo becomes FOR_EVER. Row [3, 9) is retracted only and is kept as it is.
            // Row [8, 9) is both and is dropped.
            boolean asserted = versions.contains(s.getVersionFrom());
            boolean retracted = versions.contains(s.getVersionTo());
            if (asserted && !retracted) {
                s.setVersionTo(FOR_EVER);
                modified.add(s);
            } else if (retracted && !asserted) {
                modified.add(s);
            }
        }
        return modified;
    }

    public List<StatementBean> allActiveSchemaStatements(Integer version, Integer partitionId) {
        List<Object> args = selectArgs(partitionId);
        args.add(version);
        args.add(version);
        // Keeps rows live at the version that a version with a schema namespace opened; rows
        // opened by ordinary changes are left out even when they are live.
        return select(SELECT + LIVE + " AND s.version_from IN (SELECT d.id FROM w_dbversion d"
            + " WHERE d.partition_id = s.partition_id AND d.schema_namespace_id IS NOT NULL)", args);
    }

    public VersionInfo subjectIntroducedAt(CUri subject, Integer partitionId) {
        // Takes the earliest version_from over all of the subject's rows, retracted ones included.
        // With no row, MIN gives NULL, and the method returns null instead of a record.
        Number first = (Number) getJdbcTemplate().queryForObject(
            "SELECT MIN(s.version_from) FROM w_statement s JOIN w_uri su ON su.id = s.subj_id"
                + " WHERE s.partition_id = ? AND su.hash = ?",
            new Object[] {partitionId, hash(subject)}, Integer.class);
        return null == first ? null
            : _versionDao.getVersionRecord(Integer.valueOf(first.intValue()), partitionId);
    }

    /**
     * Statements asserted at from that are no longer asserted at to.
     */
    public Set<StatementBean> listNetDeletes(Integer from, Integer to, Integer partitionId) {
        // Values go in as from, from for LIVE and then to. With from 3 and to 7, rows [2, 5) and
        // [3, 7) are returned, while [2, 9) and [4, 6) are not.
        List<Object> args = selectArgs(partitionId);
        args.add(from);
        args.add(from);
        args.add(to);
        return new HashSet<StatementBean>(select(SELECT + LIVE + " AND s.version_to <= ?", args));
    }

    /**
     * Statements asserted at to that were not asserted at from.
     */
    public Set<StatementBean> listNetInserts(Integer from, Integer to, Integer partitionId) {
        // With from 3 and to 7, row [5, FOR_EVER) is returned, but [3, 9) (opened at from) and [5,
        // 6) (closed by to) are not.
        List<Object> args = selectArgs(partitionId);
        args.add(from);
        args.add(to);
        args.add(to);
        return new HashSet<StatementBean>(select(SELECT
            + " AND s.version_from > ? AND s.version_from <= ? AND s.version_to > ?", args));
    }

    public void assertStatementsAtVersion(final List<StatementBean> statements,
            final Integer version) {
        // Takes no lock and makes no version record; each statement is opened in its own bean's
        // partition at the given version.
        inTransaction(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                for (StatementBean s : statements) {
                    assertAt(s, s.getPartitionId(), version);
                }
                return null;
            }
        });
    }

    public Collection<StatementBean> statementsInLogicalNamespace(Integer objectId,
            Integer version, Integer partitionId) {
        // Value order runs: SELECT's three, LIVE's two, then the subquery's partition, object id,
        // URI type code, ontology predicate hash and its own two version bounds.
        List<Object> args = selectArgs(partitionId);
        args.add(version);
        args.add(version);
        args.add(partitionId);
        args.add(objectId);
        args.add(URI.getTypeCode());
        args.add(hash(BaseOntology.Properties.ONTOLOGY_CURI));
        args.add(version);
        args.add(version);
        // Returns every statement live at the version whose subject, at that same version, has the
        // ontology property pointing to the URI with id objectId.
        return select(SELECT + LIVE + " AND s.subj_id IN (SELECT o.subj_id FROM w_statement o"
            + " JOIN w_uri op ON op.id = o.pred_id WHERE o.partition_id = ? AND o.obj_id = ?"
            + " AND o.obj_type = ? AND op.hash = ? AND o.version_from <= ? AND o.version_to > ?)",
            args);
    }

    public void clonePartition(final Integer sourcePartitionId, final Integer targetPartitionId) {
        inTransaction(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                LockUtil.lockDBVersion(getJdbcTemplate());
                TripleChanges source = new TripleChanges();
                source.setSubmitter("Internal; performing clonePartitionTo()");
                // The new version belongs to the target partition; the source partition gets no
                // version.
                Integer version = newVersion(targetPartitionId, source);
                // Closes everything open in the target at the new version, so its earlier content
                // stays readable at older versions.
                getJdbcTemplate().update("UPDATE w_statement SET version_to = ?"
                    + " WHERE partition_id = ? AND version_to = ?",
                    new Object[] {version, targetPartitionId, FOR_EVER});
                // Copies only the source's open rows, which open in the target at the new version;
                // closed history is not copied. The CASTs give the parameter markers in the select
                // list a type. If source and target are the same partition, the update above
                // closes every open row first, and this copy then finds none.
                getJdbcTemplate().update("INSERT INTO w_statement (subj_id, pred_id, obj_id,"
                    + " obj_type, partition_id, version_from, version_to) SELECT subj_id, pred_id,"
                    + " obj_id, obj_type, CAST(? AS INTEGER), CAST(? AS INTEGER),"
                    + " CAST(? AS INTEGER) FROM w_statement WHERE partition_id = ? AND version_to = ?",
                    new Object[] {targetPartitionId, version, FOR_EVER, sourcePartitionId, FOR_EVER});
                return null;
            }
        });
    }

    public void optimize(TripleStoreMetadata metadata) {
        // Hands the whole index-statistics refresh to UpdateIndexStats.
        UpdateIndexStats.update(getJdbcTemplate(), metadata);
    }

    public long count() {
        // Counts rows of every partition and version, closed ones included.
        return getJdbcTemplate().queryForLong("SELECT COUNT(*) FROM w_statement");
    }

    private Integer apply(final InternalChanges changes, final IConditionEvaluator evaluator) {
        return (Integer) inTransaction(new TransactionCallback() {
            public Object doInTransaction(TransactionStatus status) {
                // Holding the w_dbversion lock keeps the read of the current version in newVersion
                // and the insert of the next one from interleaving with another writer.
                LockUtil.lockDBVersion(getJdbcTemplate());
                Integer partitionId = changes.getPartitionId();
                Integer version = newVersion(partitionId, changes.getSource());
                // Retractions come before assertions, so a statement both retracted and asserted
                // in one change ends open at the new version. In the reverse order, assertAt would
                // find the old row open and skip it, and retract would then close it.
                for (StatementBean s : changes.getRetractedStatements()) {
                    retract(s, partitionId, version);
                }
                for (StatementBean s : changes.getAssertedStatements()) {
                    assertAt(s, partitionId, version);
                }
                // Post-conditions are evaluated after the writes, so they see the new state. The
                // unchecked ApplyChangesFailure makes the TransactionTemplate roll back the rows
                // and the version record.
                if (null != evaluator && !changes.getSource().getPostConditions().isEmpty()) {
                    List<FailedTripleAssertionCauseWithContext> failed =
                        evaluator.evaluate(changes.getSource().getPostConditions());
                    if (!failed.isEmpty()) {
                        throw new ApplyChangesFailure(
                            new ApplyTripleChangesReport(version.longValue(), failed));
                    }
                }
                return version;
            }
        });
    }

    /**
     * Records the version after the current one; the first version of a partition also gets
     * the record of version 0.
     */
    private Integer newVersion(Integer partitionId, TripleChanges source) {
        // getCurrentVersionNumber gives 0 for a partition with no record.
        int current = _versionDao.getCurrentVersionNumber(partitionId).intValue();
        int revision = 0;
        // The first change of a partition stores an empty record 0 with revision 0, and version 1
        // follows.
        if (0 == current && null == _versionDao.getVersionRecord(Integer.valueOf(0), partitionId)) {
            insertRecord(0, partitionId, new TripleChanges(), null, 0);
        } else {
            // Otherwise the revision carries over from the current record, and a schema change
            // raises it by one: current version 5 at revision 2 with a schema namespace gives
            // version 6 at revision 3.
            revision = _versionDao.getVersionRecord(Integer.valueOf(current), partitionId)
                .getSchemaRevision();
        }
        Integer schemaNs = null;
        if (null != source.getSchemaNamespace()) {
            schemaNs = _namespaceDao.registerNamespace(CUri.create(source.getSchemaNamespace()))
                .getId();
            revision++;
        }
        insertRecord(current + 1, partitionId, source, schemaNs, revision);
        return Integer.valueOf(current + 1);
    }

    private void insertRecord(int version, Integer partitionId, TripleChanges source,
            Integer schemaNs, int revision) {
        // The explicit SQL types let null values such as schemaNs or an absent submitter bind as
        // typed nulls.
        getJdbcTemplate().update("INSERT INTO w_dbversion (id, partition_id, user_name,"
            + " change_time, submission_id, change_list_id, schema_namespace_id, schema_revision)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] {Integer.valueOf(version),
                partitionId, source.getSubmitter(), new Timestamp(System.currentTimeMillis()),
                source.getSubmissionId(), source.getChangeListId(), schemaNs,
                Integer.valueOf(revision)}, new int[] {java.sql.Types.INTEGER,
                java.sql.Types.INTEGER, java.sql.Types.VARCHAR, java.sql.Types.TIMESTAMP,
                java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.INTEGER,
                java.sql.Types.INTEGER});
    }

    /**
     * Closes the open rows that match; a null part of the statement matches anything.
     */
    private void retract(StatementBean s, Integer partitionId, Integer version) {
        // The version goes first because the SET placeholder precedes the WHERE placeholders, and
        // matching appends its values after these.
        List<Object> args = new ArrayList<Object>();
        args.add(version);
        args.add(partitionId);
        args.add(FOR_EVER);
        // A bean with every id null closes every open row of the partition.
        getJdbcTemplate().update("UPDATE w_statement SET version_to = ?"
            + " WHERE partition_id = ? AND version_to = ?" + matching(s, args), args.toArray());
    }

    /**
     * Opens a row unless the statement is asserted already.
     */
    private void assertAt(StatementBean s, Integer partitionId, Integer version) {
        // Duplicates are skipped: a statement already open in the partition gets no second row,
        // and its version_from stays as it was.
        List<Object> args = new ArrayList<Object>();
        args.add(partitionId);
        args.add(FOR_EVER);
        String open = "SELECT COUNT(*) FROM w_statement WHERE partition_id = ? AND version_to = ?"
            + matching(s, args);
        if (0 == getJdbcTemplate().queryForInt(open, args.toArray())) {
            getJdbcTemplate().update("INSERT INTO w_statement (subj_id, pred_id, obj_id, obj_type,"
                + " partition_id, version_from, version_to) VALUES (?, ?, ?, ?, ?, ?, ?)",
                new Object[] {s.getSubjectId(), s.getPredicateId(), s.getObjectId(),
                    s.getObjectType(), partitionId, version, FOR_EVER});
        }
    }

    private static String matching(StatementBean s, List<Object> args) {
        // Appends conditions in a fixed column order; each value is added to args as its
        // placeholder is written.
        StringBuffer sql = new StringBuffer();
        matchColumn(sql, "subj_id", s.getSubjectId(), args);
        matchColumn(sql, "pred_id", s.getPredicateId(), args);
        matchColumn(sql, "obj_id", s.getObjectId(), args);
        matchColumn(sql, "obj_type", s.getObjectType(), args);
        return sql.toString();
    }

    private static void matchColumn(StringBuffer sql, String column, Integer value,
            List<Object> args) {
        // A null id adds no condition, so that column matches anything.
        if (null != value) {
            sql.append(" AND ").append(column).append(" = ?");
            args.add(value);
        }
    }

    private static List<Object> selectArgs(Integer partitionId) {
        List<Object> args = new ArrayList<Object>();
        // One value for each object join: the URI join needs obj_type equal to the code and the
        // literal join needs it different, so each row gets at most one object text.
        args.add(URI.getTypeCode());
        args.add(URI.getTypeCode());
        args.add(partitionId);
        return args;
    }

    private static String where(ListStatementPattern pattern, List<Object> args) {
        StringBuffer sql = new StringBuffer();
        // A null version lists rows of all versions, retracted ones included.
        if (null != pattern.getVersion()) {
            sql.append(LIVE);
            args.add(pattern.getVersion());
            args.add(pattern.getVersion());
        }
        if (null != pattern.getSubjectNs()) {
            sql.append(" AND su.namespace_id IN (SELECT id FROM w_namespace WHERE namespace = ?)");
            args.add(pattern.getSubjectNs().toString());
        }
        // Null or empty lists add no condition instead of producing an empty IN ().
        inHashes(sql, "su.hash", pattern.getSubjectUris(), args);
        inHashes(sql, "pu.hash", pattern.getPredicateUris(), args);
        return sql.toString();
    }

    private static void inHashes(StringBuffer sql, String column, Collection<CUri> uris,
            List<Object> args) {
        if (null == uris || uris.isEmpty()) {
            return;
        }
        // Two URIs give " AND su.hash IN (?, ?)" and add both hashes to args in iteration order.
        sql.append(" AND ").append(column).append(" IN (");
        boolean first = true;
        for (CUri uri : uris) {
            sql.append(first ? "?" : ", ?");
            args.add(hash(uri));
            first = false;
        }
        sql.append(')');
    }

    private static String hash(CUri uri) {
        // Lookups go through the hash columns, so a URI is found only if this hashing matches the
        // one used when it was stored.
        return (String) URI.toHashed(uri.toString());
    }

    @SuppressWarnings("unchecked")
    private List<StatementBean> select(String sql, List<Object> args) {
        // The unchecked cast rests on the row mapper building only StatementBean objects.
        return getJdbcTemplate().query(sql, args.toArray(), _rowMapper);
    }

    private Object inTransaction(TransactionCallback work) {
        // Builds a new template per call; it has default propagation, so nested calls such as
        // apply inside revertToVersion join the outer transaction.
        return new TransactionTemplate(_transactionManager).execute(work);
    }

    /**
     * Hands BaseDAO the same mapper that the queries here use.
     */
    protected RowMapper getRowMapper() {
        return _rowMapper;
    }

    public void setVersionDao(IVersionDao versionDao) {
        _versionDao = versionDao;
    }

    public void setNamespaceDao(INamespaceDao namespaceDao) {
        _namespaceDao = namespaceDao;
    }

    public void setTransactionManager(PlatformTransactionManager transactionManager) {
        _transactionManager = transactionManager;
    }
}
