/*
 * Scores how well a numeric source meets an "at least the goal" requirement. A source at or above
 * the goal scores 1.0, and a lower source gets partial credit that falls linearly with its
 * relative shortfall. A non-numeric goal yields 1.0 and a non-numeric source yields 0.0, each with
 * a warning.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.policy.AssertionPropertyComparator;

public class GreaterThanComparator implements AssertionPropertyComparator {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(GreaterThanComparator.class);

    public float compare(Object goalValue, Object sourceValue) {
        Number goalNum = goalValue instanceof Number ? (Number)goalValue : null;
        Number sourceNum = sourceValue instanceof Number ? (Number)sourceValue : null;

        if (goalNum == null) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.non-numeric-value-in-policy-assertion"); //$NON-NLS-1$
            msg.addArgument(goalValue);
            LOG.warn(msg);
            return 1.0f;    // Expectation has "greaterThan" operator but a non-numeric value??  Assume the policy is OK
        } else if (sourceNum == null) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.non-numeric-value-in-endpoint-assertion"); //$NON-NLS-1$
            msg.addArgument(sourceValue);
            LOG.warn(msg);
            return 0.0f;    // Endpoint has "greaterThan" operator but a non-numeric value??
        } else {
            // Both values become floats, so long or double inputs may lose precision before they
            // are compared.
            float goal = goalNum.floatValue();
            float source = sourceNum.floatValue();

            if (source >= goal) {
                return 1.0f;
            } else {
                return getRelativeScore(goal, source);
            }
        }
    }

    /**
     * Example: goal 100 and source 80 give an error of 0.2 and a score of 0.8; source 0 gives 0.0;
     * source -50 gives an error of 1.5, which is cut to 0.0. A zero goal is handled first, so the
     * division never sees it.
     */
    private float getRelativeScore(float goal, float source) {
        if (goal == 0) {
            return 0.0f;
        }

        float relativeError = Math.abs((goal - source) / goal);

        // cut off if it is too far off
        if (relativeError > 1.0f) {
            return 0.0f;
        }

        return 1.0f - relativeError;
    }

}
