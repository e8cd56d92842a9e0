package com.ibm.tyto.query.model;

/**
 * One arc of a {@link TripleQuery}: a pattern that statements match.
 */
public class QueryArc {

    /** The effective version of an arc that takes the version of its query. */
    public static final long QUERY_VERSION = -1;

    private final QueryNode _subject;
    private final QueryNode _predicate;
    private final QueryNode _object;
    private final EndConstraint _end = new EndConstraint();
    private long _effectiveAt = QUERY_VERSION;

    QueryArc(QueryNode subject, QueryNode predicate, QueryNode object) {
        _subject = subject;
        _predicate = predicate;
        _object = object;
    }

    public QueryNode getSubject() {
        return _subject;
    }

    public QueryNode getPredicate() {
        return _predicate;
    }

    public QueryNode getObject() {
        return _object;
    }

    /**
     * Matches the statements asserted at a version, instead of those of the query's version.
     */
    public void setEffectiveAt(long version) {
        _effectiveAt = version;
    }

    /**
     * @return the version set by {@link #setEffectiveAt(long)}, or {@link #QUERY_VERSION}.
     */
    public long getEffectiveAt() {
        return _effectiveAt;
    }

    public EndConstraint getEndConstraint() {
        return _end;
    }

    public String toString() {
        return "(" + _subject + " " + _predicate + " " + _object + ")";
    }
}
