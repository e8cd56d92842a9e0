package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.AssertionComparator;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections.MultiHashMap;

/**
 * Utility class for converting policies into an internal format for compatibility
 * scoring.  Instances of this class are not meant to be reused.  Each use should create a fresh instance
 * of the utility class.
 */
class MatchMatrix {

    /**
     * Map of assertion types to the goal assertions for that type.
     */
    private Map _goalAssertions = new MultiHashMap();

    /**
     * Map of assertion types to the endpoint's assertions for that type.
     */
    private Map _sourceAssertions = new MultiHashMap();

    /**
     * Supplies the comparator for each goal assertion. It is shared with the matcher that created
     * this matrix.
     */
    private ComparatorRegistry _registry;

    MatchMatrix(ComparatorRegistry registry) {
        _registry = registry;
    }

    /**
     * Adds a single goal assertion for this endpoint.
     */
    public void addGoalAssertion(Assertion assertion) {
        // MultiHashMap collects every assertion under its type key instead of replacing the
        // previous one. get() therefore returns a Collection.
        _goalAssertions.put(assertion.getType(), assertion);
    }

    /**
     * Adds a single source assertion for this endpoint.  
     */
    public void addSourceAssertion(Assertion assertion) {
        _sourceAssertions.put(assertion.getType(), assertion);
    }

    /**
     * Does the matrix computation and returns the result.
     */
    public MatchResult compute() {
        MatchResult res = new MatchResult();

        // With no goals, the result has no scores, so its score reads as 1 and it stays a quality
        // match.
        if (_goalAssertions.isEmpty()) {
            return res;
        } else {
            Iterator iter = _goalAssertions.keySet().iterator();
            while (iter.hasNext()) {
                String uri = (String)iter.next();
                weighGoals(res, uri);
            }
        }

        return res;
    }

    /**
     * Weighs each of the goals found for a given assertion type against what was provided by
     * the source endpoint.  The more near the goal is matched, the higher the score.
     *
     * @param res Result to apply weighings too
     * @param typeUri The assertion type URI (never null)
     */
    private void weighGoals(MatchResult res, String typeUri) {
        // Each goal of this type adds exactly one score to the result, whatever the number of
        // sources.
        Collection goals = (Collection)_goalAssertions.get(typeUri);
        if (goals == null || goals.isEmpty()) {
            return;
        }

        // May be null when the endpoint offers nothing of this type. Each goal then scores 0.
        Collection sources = (Collection)_sourceAssertions.get(typeUri);

        for (Iterator iterator = goals.iterator(); iterator.hasNext();) {
            Assertion goal = (Assertion) iterator.next();

            weighSingleGoal(res, goal, sources);

        }

    }

    /**
     * Keeps the best score of this goal against any source of the same type. Scores must lie in
     * 0..1 or addScore() throws.
     */
    private void weighSingleGoal(MatchResult res, Assertion goal, Collection sources) {

        AssertionComparator comparator = _registry.comparatorFor(goal);
        float bestScore = 0.0f;

        if (sources != null && !sources.isEmpty()) {

            for (Iterator iter2 = sources.iterator(); iter2.hasNext();) {
                Assertion source = (Assertion)iter2.next();
                float score = comparator.compare(goal, source);
                if (score > bestScore) {
                    bestScore = score;
                }

                // no sense in looking for more possibilities if you're
                // already matching perfectly
                if (bestScore == 1.0f) {
                    break;
                }
            }
        }

        // Exactly one score is recorded per goal, even when no source exists.
        res.addScore(bestScore);

        // only required assertions can spoil a quality match
        if (goal.isRequired()) {
            res.addQualityMatch(bestScore == 1.0f);
        } else {
        	res.addQualityMatch(true);
        }
    }
}
