package com.ibm.tyto.query.model;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

/**
 * A subject, predicate or object of a {@link QueryArc}. Nodes with the same symbol, in any arcs
 * of a query, stand for the same value (a node without symbol joins no other); a node may also be
 * pinned to an exact value or constrained.
 */
public class QueryNode {

    private final String _symbol;
    private TypedLexicalValue _exact;
    private NodeConstraint _constraint;

    QueryNode(String symbol) {
        _symbol = symbol;
    }

    public String getSymbol() {
        return _symbol;
    }

    public void setExact(String xsdType, CUri value) {
        _exact = TypedLexicalValue.createTyped(xsdType, value.toString());
    }

    /**
     * @param value the value, or null to free the node again
     */
    public void setExact(TypedLexicalValue value) {
        _exact = value;
    }

    public TypedLexicalValue getExact() {
        return _exact;
    }

    public void setConstraint(NodeConstraint constraint) {
        _constraint = constraint;
    }

    public NodeConstraint getConstraint() {
        return _constraint;
    }

    public String toString() {
        String text = null != _exact ? "=" + _exact
            : null != _constraint ? " " + _constraint : "";
        return null == _symbol ? text : _symbol + text;
    }
}
