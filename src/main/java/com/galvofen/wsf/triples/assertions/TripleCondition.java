package com.galvofen.wsf.triples.assertions;

import com.galvofen.framework.triples.TripleStore;

/**
 * A named assertion, with parameters, to check against a store after changes are applied.
 */
public class TripleCondition {

    private final TripleStore _store;
    private final String _name;
    private final Object[] _params;

    public TripleCondition(TripleStore store, String name, Object[] params) {
        _store = store;
        _name = name;
        _params = params;
    }

    public TripleStore getStore() {
        return _store;
    }

    public String getName() {
        return _name;
    }

    public Object[] getParams() {
        return _params;
    }

    public String toString() {
        return _name;
    }
}
