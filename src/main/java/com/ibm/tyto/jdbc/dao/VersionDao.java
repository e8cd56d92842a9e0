/*
 * Reads the version records of w_dbversion by number, schema revision, submission or change list
 * and by schema changes near a version, always within one partition. Every query starts from
 * SELECT, whose first placeholder is the partition, and a left join adds the schema namespace
 * text. The custom mapper then adds that text to each bean. The private helper first returns the
 * first mapped row or null, so lookups return null when nothing matches.
 */
package com.ibm.tyto.jdbc.dao;

import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.NamespaceBean;
import com.galvofen.wsf.triples.beans.VersionRecordBean;
import com.galvofen.wsf.triples.dao.IVersionDao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * The version records <code>w_dbversion</code>, one row per version and partition. A record
 * names the namespace of a schema change through <code>schema_namespace_id</code>.
 */
public class VersionDao extends BaseDAO implements IVersionDao {

    private static final String SELECT = "SELECT d.*, n.namespace AS ns_text FROM w_dbversion d"
        + " LEFT JOIN w_namespace n ON n.id = d.schema_namespace_id WHERE d.partition_id = ?";
    private static final String SCHEMA = " AND d.schema_namespace_id IS NOT NULL";

    /**
     * Maps the w_dbversion columns to a VersionRecordBean through BaseDAO; _rowMapper builds on
     * it.
     */
    private final RowMapper _beanMapper = constructRowMapper(VersionRecordBean.class);

    private final RowMapper _rowMapper = new RowMapper() {
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            VersionRecordBean bean = (VersionRecordBean) _beanMapper.mapRow(rs, rowNum);
            String ns = rs.getString("ns_text");
            // Records of ordinary changes have no namespace row in the left join, so they get no
            // schema namespace bean.
            if (null != ns) {
                bean.setSchemaNs(new NamespaceBean(bean.getSchemaNamespaceId(), ns));
            }
            return bean;
        }
    };

    public Integer getCurrentVersionNumber(Integer partitionId) {
        Number max = (Number) getJdbcTemplate().queryForObject(
            "SELECT MAX(id) FROM w_dbversion WHERE partition_id = ?", new Object[] {partitionId},
            Integer.class);
        // MAX over no rows is NULL, so a partition without records is at version 0.
        return Integer.valueOf(null == max ? 0 : max.intValue());
    }

    /**
     * A partition without versions is at version 0, whose record is not stored yet.
     */
    public VersionInfo getCurrentVersion(Integer partitionId) {
        Integer current = getCurrentVersionNumber(partitionId);
        VersionRecordBean record = getVersionRecord(current, partitionId);
        // Builds a record holding only the id and the partition; nothing is written.
        if (null == record) {
            record = new VersionRecordBean();
            record.setId(current);
            record.setPartitionId(partitionId);
        }
        return record;
    }

    public VersionRecordBean getVersionRecord(Integer version, Integer partitionId) {
        return first(SELECT + " AND d.id = ?", partitionId, version);
    }

    @SuppressWarnings("unchecked")
    public List<VersionRecordBean> getVersionRecords(Integer from, Integer to, boolean schemaOnly,
            Integer partitionId) {
        // Both bounds are inclusive and records come in ascending order; schemaOnly keeps only
        // records with a schema namespace.
        return getJdbcTemplate().query(SELECT + " AND d.id >= ? AND d.id <= ?"
            + (schemaOnly ? SCHEMA : "") + " ORDER BY d.id",
            new Object[] {partitionId, from, to}, getRowMapper());
    }

    public VersionRecordBean getRecordForSchemaRevision(Integer revision, Integer partitionId) {
        return first(SELECT + SCHEMA + " AND d.schema_revision = ?", partitionId, revision);
    }

    public VersionInfo findVersionForSubmission(String submissionId, Integer partitionId) {
        // Several versions can carry one submission id; the highest version is returned.
        return first(SELECT + " AND d.submission_id = ? ORDER BY d.id DESC", partitionId,
            submissionId);
    }

    public VersionInfo findVersionForChangeList(String changeListId, Integer partitionId) {
        return first(SELECT + " AND d.change_list_id = ? ORDER BY d.id DESC", partitionId,
            changeListId);
    }

    public VersionRecordBean findPreviousSchemaChange(Integer base, CUri namespace,
            Integer partitionId) {
        // The bound includes base: with schema changes at versions 4 and 12, base 10 gives 4, and
        // base 12 gives 12 from both methods.
        return schemaChange(" AND d.id <= ?", " ORDER BY d.id DESC", base, namespace, partitionId);
    }

    public VersionRecordBean findNextSchemaChange(Integer base, CUri namespace,
            Integer partitionId) {
        return schemaChange(" AND d.id >= ?", " ORDER BY d.id", base, namespace, partitionId);
    }

    private VersionRecordBean schemaChange(String bound, String order, Integer base,
            CUri namespace, Integer partitionId) {
        // A null namespace matches a schema change of any namespace.
        if (null == namespace) {
            return first(SELECT + SCHEMA + bound + order, partitionId, base);
        }
        return first(SELECT + SCHEMA + bound + " AND n.namespace = ?" + order, partitionId, base,
            namespace.toString());
    }

    private VersionRecordBean first(String sql, Object... args) {
        List rows = getJdbcTemplate().query(sql, args, getRowMapper());
        return rows.isEmpty() ? null : (VersionRecordBean) rows.get(0);
    }

    protected RowMapper getRowMapper() {
        return _rowMapper;
    }
}
