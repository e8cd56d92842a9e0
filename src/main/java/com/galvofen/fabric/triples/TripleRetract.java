package com.galvofen.fabric.triples;

/**
 * Retracts every asserted arc that matches a pattern.
 */
public class TripleRetract extends TripleOp {

    private final StatementPattern _arcPattern;

    public TripleRetract(StatementPattern arcPattern) {
        _arcPattern = arcPattern;
    }

    public StatementPattern getArcPattern() {
        return _arcPattern;
    }
}
