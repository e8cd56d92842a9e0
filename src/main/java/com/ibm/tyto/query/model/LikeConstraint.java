package com.ibm.tyto.query.model;

/**
 * Restricts a node to values whose lexical form matches an SQL LIKE pattern (<code>%</code> any
 * text, <code>_</code> one character), ignoring case.
 */
public class LikeConstraint implements NodeConstraint {

    private final String _pattern;

    public LikeConstraint(String pattern) {
        _pattern = pattern;
    }

    public String getPattern() {
        return _pattern;
    }

    public String toString() {
        return "ilike " + _pattern;
    }
}
