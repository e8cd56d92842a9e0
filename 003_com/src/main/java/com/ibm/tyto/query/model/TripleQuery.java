package com.ibm.tyto.query.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A query over triples: arcs whose nodes are variables (<code>?x</code>), labels
 * (<code>&lt;p&gt;</code>) pinned by exact values, or constrained, and the nodes to return.
 */
public class TripleQuery {

    private final List<QueryArc> _arcs = new ArrayList<QueryArc>();
    private final List<QueryNode> _results = new ArrayList<QueryNode>();

    public QueryArc arc(String subject, String predicate, String object) {
        QueryArc arc = new QueryArc(new QueryNode(subject), new QueryNode(predicate),
            new QueryNode(object));
        _arcs.add(arc);
        return arc;
    }

    public void addResult(QueryNode node) {
        _results.add(node);
    }
}
