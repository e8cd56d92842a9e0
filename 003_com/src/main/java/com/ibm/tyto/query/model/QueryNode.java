package com.ibm.tyto.query.model;

import com.galvofen.wsf.support.uri.CUri;

/**
 * A subject, predicate or object of a {@link QueryArc}, named by its symbol.
 */
public class QueryNode {

    private final String _symbol;
    private String _exactType;
    private CUri _exactValue;
    private OneOfConstraint _constraint;

    QueryNode(String symbol) {
        _symbol = symbol;
    }

    public void setExact(String xsdType, CUri value) {
        _exactType = xsdType;
        _exactValue = value;
    }

    public void setConstraint(OneOfConstraint constraint) {
        _constraint = constraint;
    }
}
