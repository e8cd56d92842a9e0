package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.model.IThing;

/**
 * The result of a policy/endpoint analysis.  The quality score indicates
 * how well the source endpoint matches the goal.  An endpoint with a
 * higher quality score is a more ideal fit for the caller.  The cost
 * provides information regarding how much it would cost the caller to
 * employ the given endpoint.  These two together provide a way of ranking
 * endpoints.  In general, in the case of equal quality scores, the lower
 * cost endpoint should be used.
 */
public final class MatchResult {

    /**
     * The cumulative score from matching up the assertions.  A value of 1 indicates
     * a perfect match and 0 indicates total incompatibility.
     */
    private float _score = 0.0f;
    /**
     * Number of scores added. getScore() divides by it, and zero means no assertions were
     * compared.
     */
    private int _scoreCount = 0;

    /**
     * Starts true and can only be switched off, since it is ANDed with every goal's outcome.
     */
    private boolean _qualityMatch = true;

    /**
     * The cost of using the given source.
     */
    private float _cost;

    private IThing _target;

    MatchResult() {
        // should only be instantiated from within this package
    }

    /**
     * Returns the compatibility score for this source.  The maximum value is 1, which means
     * the source is a perfect match.  0 indicates a poor match, which means that the caller
     * may want to look elsewhere for given functionality.  If there were no policy assertions
     * to compare, 1 is returned.
     */
    public float getScore() {
        if (_scoreCount == 0) {
            return 1.0f;
        }

        // Mean of the per-goal scores. Example: scores 1.0, 0.5 and 0 give 1.5 / 3 = 0.5.
        return _score / _scoreCount;
    }

    /**
     * Returns the cost of using this source.  Higher values indicate a greater cost.
     */
    public float getCost() {
        return _cost;
    }

    void setCost(float cost) {
        _cost = cost;
    }

    /**
     * Returns the endpoint this result matches against.
     */
    public IThing getTarget() {
        return _target;
    }

    void setTarget(IThing target) {
        _target = target;
    }

    void addScore(float compatibilityScore) {
        // Written as a negated range test so NaN is rejected as well as values outside 0..1.
        if (!(compatibilityScore >= 0 && compatibilityScore <= 1)) {
            throw new IllegalArgumentException("Illegal compatibility score: " + compatibilityScore);
        }

        _score += compatibilityScore;
        _scoreCount++;
    }

    /**
     * The quality match is true if all of the required properties of the goal matched
     * what was presented by the target with a 1.0 score.  Otherwise false is returned.
     */
    public boolean isQualityMatch() {
        return _qualityMatch;
    }

    void addQualityMatch(boolean qualityMatch) {
        // One false from any required goal keeps the whole result false.
        this._qualityMatch &= qualityMatch;
    }

    /**
     * Returns true if this result is better than the result passed in.  This is essentially the
     * same as getting the score and comparing it yourself.
     */
    public boolean betterThan(MatchResult result) {
        // Strict comparison, so equal scores return false in both directions. Cost is not
        // considered here.
        return getScore() > result.getScore();
    }

    /**
     * Returns true if this result costs less than the result passed in.  This is essentially the
     * same as getting the cost and comparing it yourself.
     */
    public boolean costsLessThan(MatchResult result) {
        // Strict comparison, so equal costs return false both ways.
        return getCost() < result.getCost();
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("MatchResult[score=");
        sb.append(getScore());

        sb.append(", qualityMatch=");
        sb.append(isQualityMatch());

        sb.append(", cost=");
        sb.append(getCost());

        sb.append(", target=");
        // Requires the target to be set before this is called.
        sb.append(getTarget().getId());

        sb.append("]");
        return sb.toString();
    }

}
