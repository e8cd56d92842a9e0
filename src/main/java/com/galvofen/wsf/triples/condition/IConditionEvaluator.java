package com.galvofen.wsf.triples.condition;

import com.galvofen.wsf.triples.assertions.TripleCondition;
import com.galvofen.wsf.triples.changes.FailedTripleAssertionCauseWithContext;

import java.util.Collection;
import java.util.List;

/**
 * Checks the conditions of a change once it is applied, before it is committed.
 */
public interface IConditionEvaluator {

    /**
     * @return the conditions that do not hold; empty when all hold.
     */
    List<FailedTripleAssertionCauseWithContext> evaluate(Collection<TripleCondition> conditions);
}
