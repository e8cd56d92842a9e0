/*
 * Holds the metadata for one model version: its submitter, commit time, submission and change-list
 * ids, schema namespace and revision, and partition, and exposes them through VersionInfo. The
 * commit time is stored as a java.sql.Timestamp. The java.util.Date, Time and Object overloads of
 * setChangeTime all lead into the java.sql.Date overload, which treats the value as write-once.
 * The Timestamp overload and markChangeTimeIfNeeded assign the field directly. Equality and
 * hashing rest only on the value returned by getId().
 */
package com.galvofen.wsf.triples.beans;

import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.triples.g11n.TriplestoreApiGlobalization;
import com.galvofen.framework.triples.VersionInfo;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;
import java.util.logging.Logger;

/**
 * Contains information about a particular version of the model.
 */
public class VersionRecordBean extends BaseBean implements VersionInfo {

    /**
     * Source of the localized message raised when a write-once change time would be overwritten.
     */
    private static final Translations TLNS = TriplestoreApiGlobalization.getTranslations();
    
    /**
     * java.util.logging logger, used only by setChangeTime(Object) when its argument cannot be
     * parsed.
     */
    private static final Logger log = Logger.getLogger(VersionRecordBean.class.getName());

    private String userName;
    /**
     * Null until a change time is set; while it is null, getCommitTime returns null and toString
     * leaves out the commit part.
     */
    private Timestamp changeTime;
    private String submissionId;
    private String changeListId;
    /**
     * Kept independently of schemaNs; getSchemaNamespace and toString read only schemaNs, never
     * this id.
     */
    private Integer schemaNamespaceId;
    private NamespaceBean schemaNs;
    private int schemaRevision;
    private Integer partitionId;
    
    // from interface VersionInfo
    
    public long getVersionNumber() {
        // Throws NullPointerException when no id has been assigned, because intValue is called on
        // it directly.
        return getId().intValue();
    }
    
    /**
     * getSubmitter and setSubmitter are aliases for the userName property.
     */
    public String getSubmitter() {
        return getUserName();
    }

    public void setSubmitter(final String submitter) {
        setUserName(submitter);
    }
    
    public String getUserName() {
        return userName;
    }
    
    public Date getCommitTime() {
        // A missing time is returned as null instead of being converted.
        if (null == this.changeTime) {
            return this.changeTime;
        }
        // Builds a new java.util.Date from the timestamp's milliseconds, so changing the returned
        // Date does not touch the stored Timestamp.
        return toUtilDate(this.changeTime);
    }
    
    public void setChangeTime(final java.sql.Date time) {
        // Once a change time is stored, this overload refuses a differing value. The check compares
        // against the converted value.
        if (changeTime != null && !changeTime.equals(time == null ? null : toSqlTimestamp(time))) {
            final String msg = TLNS.getMLMessage("api.beans.change-time-a-write-once-property")
                .toString();
            throw new IllegalStateException(msg);
        }
        if (null != time) {
            changeTime = toSqlTimestamp(time);
        }
    }
    
    public void setChangeTime(final Timestamp changeTime) {
        // Assigns with no write-once check and accepts null, so this overload can replace or clear
        // a stored time.
        this.changeTime = changeTime;
    }
    
    public void setChangeTime(final java.util.Date date) {
        // Converts to java.sql.Date so the write-once rule applies; a null date throws
        // NullPointerException here.
        setChangeTime(new java.sql.Date(date.getTime()));
    }
    
    public void setChangeTime(final java.sql.Time time) {
        // Takes the same route as the java.util.Date overload: only the time's milliseconds are
        // kept, and the write-once rule applies.
        setChangeTime(new java.sql.Date(time.getTime()));
    }
    
    public void setChangeTime(final Object o) {
        try {
            // Parses the argument's string form with Date.parse, which throws
            // IllegalArgumentException on text it cannot read; a null argument fails earlier with
            // NullPointerException.
            long d = Date.parse(o.toString());
            // Resolves to the java.util.Date overload, so a parsed value that differs from a
            // stored time raises IllegalStateException, which this catch does not intercept.
            setChangeTime(new Date(d));
        } catch(java.lang.IllegalArgumentException iae) {
            log.severe("Cannot interpret " + o.toString() + " as a date.");
            // An unreadable value falls back to the current time only when no time is stored; an
            // existing time is kept.
            if (changeTime == null) {
                log.severe("Defaulting to now.");
                setChangeTime(new Date());
            }
        }
    }

    public String getSubmissionId() {
        return submissionId;
    }
    public void setSubmissionId(final String globalId) {
        this.submissionId = globalId;
    }
    public String getChangeListId() {
        return changeListId;
    }
    public void setChangeListId(final String localId) {
        this.changeListId = localId;
    }
    public NamespaceBean getSchemaNs() {
        return schemaNs;
    }
    public void setSchemaNs(final NamespaceBean namespace) {
        this.schemaNs = namespace;
    }
    public String getSchemaNamespace() {
        // Null when no namespace bean is set.
        return getSchemaNs() == null ? null : getSchemaNs().getNamespace();
    }
    public int getSchemaRevision() {
        return schemaRevision;
    }
    public void setSchemaRevision(final int revision) {
        this.schemaRevision = revision;
    }
    
    /**
     * marks the change time with the current time if none is already present.  
     */
    public void markChangeTimeIfNeeded() {
        if (null == changeTime) {
            // Unlike setChangeTime(java.sql.Date), this never throws, because it writes only when
            // the field is empty.
            changeTime = toSqlTimestamp(new Date());
        }
    }
    
    // object related methods
    public boolean equals(Object obj) {
        if (!(obj instanceof VersionRecordBean)) {
            return false;
        }
        // An id of 0 makes this bean unequal to every object, itself included; a null id here
        // throws NullPointerException.
        if (getId().intValue() == 0) {
            return false;
        }
        // Compares the other bean's id with this one's, which matches hashCode, since that also
        // uses only the id.
        return ((VersionRecordBean)obj).getId().equals(getId());
    }
    public int hashCode() {
        // Equal ids give equal hashes; a null id throws NullPointerException.
        return getId().intValue();
    }
    
    public String toString() {
        // Example: id 7, change list "42", no commit time, submission or namespace, schema
        // revision 3 and no partition give "Version 7 { cl# 42 schema.rev 3 partition null }".
        // Schema revision and partition are always printed, even when unset.
        final StringBuffer buf = new StringBuffer();
        if (getId() != null) {
            buf.append("Version ").append(getId());
        } else {
            buf.append("Version (#Incomplete) ");
        }
        buf.append(" {");
        if (getCommitTime() != null) {
            buf.append(" committed ").append(getCommitTime());
        }
        
        if (getChangeListId() != null) {
            buf.append(" cl# ").append(getChangeListId());
        }
        
        if (getSubmissionId() != null) {
            buf.append(" sub# ").append(getSubmissionId());
        }
        
        if (getSchemaNamespace() != null) {
            buf.append(" defined ").append(getSchemaNamespace());
        }
        
        buf.append(" schema.rev ").append(getSchemaRevision());
        
        buf.append(" partition ").append(getPartitionId());
        
        buf.append(" }");
        return buf.toString();
    }
    
    /**
     * Both conversions keep only the millisecond value of the input.
     */
    private Timestamp toSqlTimestamp(java.sql.Date time) {
        return new Timestamp(time.getTime());
    }
    
    private Timestamp toSqlTimestamp(java.util.Date time) {
        return new Timestamp(time.getTime());
    }
    
    private java.util.Date toUtilDate(Timestamp timestamp) {
        return new java.util.Date(timestamp.getTime());
    }

    /**
     * Returns the stored Timestamp itself, unlike getCommitTime, which builds a new Date.
     */
    public java.sql.Timestamp getChangeTime() {
        return changeTime;
    }
    
    public Integer getSchemaNamespaceId() {
        return schemaNamespaceId;
    }
   
    public void setSchemaNamespaceId(Integer schemaNamespaceId) {
        this.schemaNamespaceId = schemaNamespaceId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(Integer partitionId) {
        this.partitionId = partitionId;
    }
    
}
