package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.AssertionComparator;

/**
 * A simple assertion comparator that assigns a score of 1.0 if the type of the assertion on the target and the source are the same. The score is zero otherwise. 
 * This comparator would be used for the exact matching of parameterless assertions such as type.
 *
 */
public class TypeComparator implements AssertionComparator {
    /**
     * score is 1.0f if the compared assertions types are the same, otherwise its
     * value is 0.0f;
     */
    public float compare(Assertion goal, Assertion source) {
        // All-or-nothing score: there is no partial credit. The goal's type must be non-null.
        if (goal.getType().equals(source.getType())) {
            return 1.0f;
        } else {
            return 0.0f;
        }
    }
}
