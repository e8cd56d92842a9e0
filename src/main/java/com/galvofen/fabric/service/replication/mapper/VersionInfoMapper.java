/*
 * Converts version metadata between the framework VersionInfo interface and the generated schema
 * VersionInfo type, building a SimpleVersionInfo on the way back. The version number and schema
 * revision are copied in both directions unconditionally. The commit time, submitter, submission
 * id, change-list id and schema namespace are set on the XML object only when present, so absent
 * values leave those XML fields unset. The commit time travels as an XmlCalendar and comes back
 * through Calendar.getTime.
 */
package com.galvofen.fabric.service.replication.mapper;

import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.changes.SimpleVersionInfo;

import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.XmlObject;

/**
 * Maps between the Java VersionInfo object and its
 * corresponding generated XMLBeans data type.
 */
public class VersionInfoMapper extends AbstractXmlMapper {
    private static VersionInfoMapper _mapper = new VersionInfoMapper();

    protected static XmlMapper getMapper() {
        return _mapper;
    }

    protected XmlObject convertToXmlObject(Object javaObj) {

        VersionInfo jVersionInfo = (VersionInfo) javaObj;
        com.galvofen.fabric.catalog.replication.schema.VersionInfo xVersionInfo =
            com.galvofen.fabric.catalog.replication.schema.VersionInfo.Factory.newInstance();
        xVersionInfo.setVersionNumber(jVersionInfo.getVersionNumber());
        // These null checks keep unset Java fields from being written, so the matching optional
        // XML fields stay absent instead of being set.
        if (jVersionInfo.getCommitTime() != null) {
            xVersionInfo.setCommitTime(new XmlCalendar(jVersionInfo.getCommitTime()));
        }
        if (jVersionInfo.getSubmitter() != null) {
            xVersionInfo.setSubmitter(jVersionInfo.getSubmitter());
        }
        if (jVersionInfo.getSubmissionId() != null) {
            xVersionInfo.setSubmissionId(jVersionInfo.getSubmissionId());
        }
        if (jVersionInfo.getChangeListId() != null) {
            xVersionInfo.setChangeListId(jVersionInfo.getChangeListId());
        }
        xVersionInfo.setSchemaRevision(jVersionInfo.getSchemaRevision());
        if (jVersionInfo.getSchemaNamespace() != null) {
            xVersionInfo.setSchemaNamespace(jVersionInfo.getSchemaNamespace());
        }
        return xVersionInfo;
    }

    protected Object convertToJavaObject(XmlObject xmlObj) {
        SimpleVersionInfo jVersionInfo = new SimpleVersionInfo();
        com.galvofen.fabric.catalog.replication.schema.VersionInfo xVersionInfo= 
        	(com.galvofen.fabric.catalog.replication.schema.VersionInfo) xmlObj;
        jVersionInfo.setVersionNumber(xVersionInfo.getVersionNumber());
        // Only the commit time is guarded in this direction. The string fields are passed straight
        // through, so an absent XML field reaches the Java object as whatever its getter returns.
        if (xVersionInfo.getCommitTime() != null) {
            jVersionInfo.setCommitTime(xVersionInfo.getCommitTime().getTime());
        }
        jVersionInfo.setSubmitter(xVersionInfo.getSubmitter());
        jVersionInfo.setSubmissionId(xVersionInfo.getSubmissionId());
        jVersionInfo.setChangeListId(xVersionInfo.getChangeListId());
        jVersionInfo.setSchemaRevision(xVersionInfo.getSchemaRevision());
        jVersionInfo.setSchemaNamespace(xVersionInfo.getSchemaNamespace());
        return jVersionInfo;
    }
}
