package com.galvofen.fabric.triples;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of triple operations, applied after the plain inserts and deletes of a change.
 */
public class ChangeScript {

    private final List<TripleOp> _operations = new ArrayList<TripleOp>();

    public void add(TripleOp op) {
        _operations.add(op);
    }

    public List<TripleOp> getOperations() {
        return _operations;
    }
}
