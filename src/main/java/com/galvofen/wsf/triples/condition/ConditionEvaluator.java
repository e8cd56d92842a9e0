package com.galvofen.wsf.triples.condition;

import com.galvofen.wsf.triples.assertions.TripleCondition;
import com.galvofen.wsf.triples.changes.FailedTripleAssertionCauseWithContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Knows the named assertions of the store. <code>triple.assertion.forceFailure</code> never
 * holds (a dry run uses it); a name it does not know does not hold either.
 */
public class ConditionEvaluator implements IConditionEvaluator {

    public static final String FORCE_FAILURE = "triple.assertion.forceFailure";

    public List<FailedTripleAssertionCauseWithContext> evaluate(
            Collection<TripleCondition> conditions) {
        List<FailedTripleAssertionCauseWithContext> failed =
            new ArrayList<FailedTripleAssertionCauseWithContext>();
        for (TripleCondition condition : conditions) {
            if (FORCE_FAILURE.equals(condition.getName())) {
                failed.add(new FailedTripleAssertionCauseWithContext(condition, "forced failure"));
            } else {
                failed.add(new FailedTripleAssertionCauseWithContext(condition, "unknown condition"));
            }
        }
        return failed;
    }
}
