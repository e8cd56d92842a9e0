/*
 * Scores a goal value against a source value as 1.0 when they are equal and 0.0 otherwise. IThing
 * goals are compared by URI, and any other values by equals. Both values are logged at debug level
 * before the comparison.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.policy.AssertionPropertyComparator;
import com.galvofen.wsf.model.IThing;

public class EqualsComparator implements AssertionPropertyComparator {

    private static final float NOT_EQUAL = 0.0f;
    private static final float EQUAL = 1.0f;

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(EqualsComparator.class);

    public float compare(Object goalValue, Object sourceValue) {
        if (LOG.isDebugEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.goal-value"); //$NON-NLS-1$
            msg.addArgument(goalValue);
            LOG.debug(msg);

            msg = TLNS.getMLMessage("core.mediation.source-value"); //$NON-NLS-1$
            msg.addArgument(sourceValue);
            LOG.debug(msg);
        }

        // The branch depends on the goal alone, so an IThing goal needs an IThing source, and the
        // goal must not be null because equals is called on it.
        if (goalValue instanceof IThing) {
            return compareThings((IThing)goalValue, (IThing)sourceValue);
        } else {
            return goalValue.equals(sourceValue) ? EQUAL : NOT_EQUAL;
        }
    }

    /**
     * Two things with equal URIs score 1.0 even when they are different objects.
     */
    private float compareThings(IThing goal, IThing source) {
        return goal.getURI().equals(source.getURI()) ? EQUAL : NOT_EQUAL;
    }

}
