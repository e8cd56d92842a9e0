/*
 * Scores how well a numeric source meets an "at most the goal" requirement. A source at or below
 * the goal scores 1.0, and a larger source scores the ratio goal/source. A non-numeric goal yields
 * 1.0 and a non-numeric source yields 0.0, each with a warning.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.policy.AssertionPropertyComparator;

public class LessThanComparator implements AssertionPropertyComparator {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(LessThanComparator.class);

    public float compare(Object goalValue, Object sourceValue) {
        Number goalNum = goalValue instanceof Number ? (Number)goalValue : null;
        Number sourceNum = sourceValue instanceof Number ? (Number)sourceValue : null;

        if (goalNum == null) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.non-numeric-value-in-policy-assertion"); //$NON-NLS-1$
            msg.addArgument(goalValue);
            LOG.warn(msg);
            return 1.0f;    // Expectation has "lessThan" operator but a non-numeric value??  Assume the policy is OK
        } else if (sourceNum == null) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.non-numeric-value-in-endpoint-assertion"); //$NON-NLS-1$
            msg.addArgument(sourceValue);
            LOG.warn(msg);
            return 0.0f;    // Endpoint has "lessThan" operator but a non-numeric value??
        } else {
            // Both values become floats, so long or double inputs may lose precision before they
            // are compared.
            float goal = goalNum.floatValue();
            float source = sourceNum.floatValue();

            if (source <= goal) {
                return 1.0f;
            } else {
                return getRelativeScore(goal, source);
            }
        }
    }

    /**
     * Example: goal 50 gives 0.5 at source 100 and 0.25 at source 200, so the score decays as
     * 1/source rather than linearly.
     */
    private float getRelativeScore(float goal, float source) {
        if (goal == 0) {
            return 0.0f;
        }

        // With negative values the ratio can exceed 1: goal -10 and source -5 give 2, and goal -5
        // with source 0 gives infinity. Both cases are cut to 0.0 below.
        float score = Math.abs(goal / source);

        // cut off if it is too far off
        if (score > 1.0f) {
            return 0.0f;
        }

        return score;
    }

}
