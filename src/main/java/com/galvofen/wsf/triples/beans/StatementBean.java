package com.galvofen.wsf.triples.beans;

/**
 * A row of <code>w_statement</code>: value ids of subject, predicate and object, the object's
 * type code, the partition, and the versions from which and until which it is asserted. Two
 * statements are equal when they state the same triple in the same partition, whatever their
 * versions. Rows read for listing also carry the texts of their values.
 */
public class StatementBean {

    /** versionTo of a statement that is still asserted. */
    public static final Integer FOR_EVER = Integer.valueOf(Integer.MAX_VALUE);

    private Integer subjectId;
    private Integer predicateId;
    private Integer objectId;
    private Integer objectType;
    private Integer partitionId;
    private Integer versionFrom;
    private Integer versionTo;
    private String subjectUri;
    private String predicateUri;
    private String objectLexical;

    public Integer getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(Integer subjectId) {
        this.subjectId = subjectId;
    }

    public Integer getPredicateId() {
        return predicateId;
    }

    public void setPredicateId(Integer predicateId) {
        this.predicateId = predicateId;
    }

    public Integer getObjectId() {
        return objectId;
    }

    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    public Integer getObjectType() {
        return objectType;
    }

    public void setObjectType(Integer objectType) {
        this.objectType = objectType;
    }

    public Integer getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(Integer partitionId) {
        this.partitionId = partitionId;
    }

    public Integer getVersionFrom() {
        return versionFrom;
    }

    public void setVersionFrom(Integer versionFrom) {
        this.versionFrom = versionFrom;
    }

    public Integer getVersionTo() {
        return versionTo;
    }

    public void setVersionTo(Integer versionTo) {
        this.versionTo = versionTo;
    }

    public String getSubjectUri() {
        return subjectUri;
    }

    public void setSubjectUri(String subjectUri) {
        this.subjectUri = subjectUri;
    }

    public String getPredicateUri() {
        return predicateUri;
    }

    public void setPredicateUri(String predicateUri) {
        this.predicateUri = predicateUri;
    }

    public String getObjectLexical() {
        return objectLexical;
    }

    public void setObjectLexical(String objectLexical) {
        this.objectLexical = objectLexical;
    }

    public boolean equals(Object o) {
        if (!(o instanceof StatementBean)) {
            return false;
        }
        StatementBean s = (StatementBean) o;
        return same(subjectId, s.subjectId) && same(predicateId, s.predicateId)
            && same(objectId, s.objectId) && same(objectType, s.objectType)
            && same(partitionId, s.partitionId);
    }

    public int hashCode() {
        return hash(subjectId) ^ 31 * hash(predicateId) ^ 961 * hash(objectId) ^ hash(objectType);
    }

    public String toString() {
        return "(" + subjectId + " " + predicateId + " " + objectId + "/" + objectType + ") p"
            + partitionId + " [" + versionFrom + "," + versionTo + ")";
    }

    private static boolean same(Object a, Object b) {
        return null == a ? null == b : a.equals(b);
    }

    private static int hash(Object o) {
        return null == o ? 0 : o.hashCode();
    }
}
