package com.galvofen.framework.triples;

import java.util.Date;

/**
 * Describes one version of a triple store partition.
 */
public interface VersionInfo {

    long getVersionNumber();

    String getSubmitter();

    Date getCommitTime();

    String getSubmissionId();

    String getChangeListId();

    /**
     * @return the namespace replaced by this version, or null when it is not a schema change.
     */
    String getSchemaNamespace();

    int getSchemaRevision();
}
