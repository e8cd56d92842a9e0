package com.ibm.tyto.query.model;

/**
 * One arc of a {@link TripleQuery}.
 */
public class QueryArc {

    private final QueryNode _subject;
    private final QueryNode _predicate;
    private final QueryNode _object;
    private long _effectiveAt = -1;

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
     * Matches the arc as it stood at a version (-1 for the current one).
     */
    public void setEffectiveAt(long version) {
        _effectiveAt = version;
    }
}
