package com.galvofen.wsf.triples.dao;

import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.VersionRecordBean;

import java.util.List;

/**
 * Access to the version records of a partition (<code>w_dbversion</code>).
 */
public interface IVersionDao {

    /**
     * @return the newest version of the partition, 0 when it has none.
     */
    Integer getCurrentVersionNumber(Integer partitionId);

    VersionInfo getCurrentVersion(Integer partitionId);

    VersionRecordBean getVersionRecord(Integer version, Integer partitionId);

    /**
     * @return the records from one version to another, both included, in order.
     */
    List<VersionRecordBean> getVersionRecords(Integer from, Integer to, boolean schemaOnly,
        Integer partitionId);

    VersionRecordBean getRecordForSchemaRevision(Integer revision, Integer partitionId);

    VersionInfo findVersionForSubmission(String submissionId, Integer partitionId);

    VersionInfo findVersionForChangeList(String changeListId, Integer partitionId);

    /**
     * @return the newest schema change at or before base (of the namespace, if one is given).
     */
    VersionRecordBean findPreviousSchemaChange(Integer base, CUri namespace, Integer partitionId);

    /**
     * @return the oldest schema change at or after base (of the namespace, if one is given).
     */
    VersionRecordBean findNextSchemaChange(Integer base, CUri namespace, Integer partitionId);
}
