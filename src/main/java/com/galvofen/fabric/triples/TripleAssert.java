/*
 * Wraps one arc as a change-script operation that asserts it; toString shows the arc after the
 * word assert.
 */
package com.galvofen.fabric.triples;

/**
 * Asserts one arc.
 */
public class TripleAssert extends TripleOp {

    private final Arc _arc;

    public TripleAssert(Arc arc) {
        _arc = arc;
    }

    public Arc getArc() {
        return _arc;
    }

    public String toString() {
        return "assert " + _arc;
    }
}
