package com.ibm.tyto.query.model;

import com.galvofen.framework.triples.SubsetSpecification;
import com.galvofen.wsf.support.uri.CUri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query over triples: arcs whose nodes are named by symbols (nodes with the same symbol are
 * joined), pinned by exact values or constrained, and the symbols whose values are returned,
 * one column each in the order of {@link #addResult}. The query runs at its version (-1, the
 * default, for the current one) in one partition (the store's, if none is set); an arc may be
 * set to another version.
 */
public class TripleQuery implements SubsetSpecification {

    private final List<QueryArc> _arcs = new ArrayList<QueryArc>();
    private final List<String> _results = new ArrayList<String>();
    private long _version = -1;
    private CUri _partition;

    public QueryArc arc(String subject, String predicate, String object) {
        QueryArc arc = new QueryArc(new QueryNode(subject), new QueryNode(predicate),
            new QueryNode(object));
        _arcs.add(arc);
        return arc;
    }

    public void addResult(QueryNode node) {
        addResult(node.getSymbol());
    }

    public void addResult(String symbol) {
        _results.add(symbol);
    }

    public List<QueryArc> getArcs() {
        return Collections.unmodifiableList(_arcs);
    }

    /**
     * @return the symbols of the result columns.
     */
    public List<String> getResults() {
        return Collections.unmodifiableList(_results);
    }

    public long getVersion() {
        return _version;
    }

    /**
     * @param version the effective version of the query, -1 for the current one
     */
    public void setVersion(long version) {
        _version = version;
    }

    public CUri getPartition() {
        return _partition;
    }

    public void setPartition(CUri partition) {
        _partition = partition;
    }

    public String toString() {
        return "select " + _results + " where " + _arcs;
    }
}
