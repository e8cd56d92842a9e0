/*
 * Pairs a condition that failed with the text saying why; ConditionEvaluator makes one for each
 * failed condition, and the report lists them.
 */
package com.galvofen.wsf.triples.changes;

import com.galvofen.wsf.triples.assertions.TripleCondition;

/**
 * A condition that did not hold, and why.
 */
public class FailedTripleAssertionCauseWithContext {

    private final TripleCondition _condition;
    private final String _message;

    public FailedTripleAssertionCauseWithContext(TripleCondition condition, String message) {
        _condition = condition;
        _message = message;
    }

    public TripleCondition getCondition() {
        return _condition;
    }

    public String getMessage() {
        return _message;
    }

    /**
     * The report's own toString prints its list of causes in this form.
     */
    public String toString() {
        return _condition + ": " + _message;
    }
}
