/*
 * Scores how well a source assertion matches a goal by averaging per-property scores. Comparators
 * are registered by property type URI. compare then walks the goal's class properties and scores
 * each one that has both a registered comparator and a goal value.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.AssertionComparator;
import com.galvofen.wsf.engine.policy.AssertionPropertyComparator;
import com.galvofen.wsf.engine.policy.impl.AssertionImpl;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CompositePropertyComparator implements AssertionComparator {
    /**
     * Keyed by property type URI; registerComparator fills it before any compare call.
     */
    private final Map _comparators;
    
    public CompositePropertyComparator() {
        _comparators = new HashMap();
    }

    public float compare(Assertion goal, Assertion source) {
        float score = 0f;
        int count = 0;
        IMetadataView model = (IMetadataView) ((AssertionImpl) goal).getAssertionModel();
        ClassInfo classInfo = model.getClassInfo();
        // Properties come from the goal's class only. The source's value is read by the same
        // property URI and passed to the property comparator as read, null included.
        Set props = classInfo.getAllProperties();
        for (Iterator i = props.iterator(); i.hasNext(); ) {
            PropertyInfo propInfo = (PropertyInfo) i.next();
            AssertionPropertyComparator comparator = comparatorFor(propInfo);
            Object goalValue = propertyValue(propInfo, goal);
            // A property the goal gives no value asks nothing of the source.
            if (comparator != null && goalValue != null) {
                Object sourceValue = propertyValue(propInfo, source);
                score += comparator.compare(goalValue, sourceValue);
                count++;
            }
        }
        switch (count) {
            case 0:
                // No property was scored, so the goal asks nothing of the source and it counts as
                // a full match.
                return 1f;
            case 1:
                return score;
            default:
                // For example, two properties scoring 0.5 and 1.0 give 1.5 / 2 = 0.75.
                return score / (float) count;
        }
    }

    public void registerComparator(URI assertionProperty, AssertionPropertyComparator comparator) {
        _comparators.put(assertionProperty, comparator);
    }

    private AssertionPropertyComparator comparatorFor(PropertyInfo propInfo) {
        return (AssertionPropertyComparator) _comparators.get(propInfo.getTypeUri());
    }

    /**
     * Reads the value from whichever assertion is passed, goal or source, through its
     * AssertionImpl model.
     */
    private Object propertyValue(PropertyInfo propInfo, Assertion goal) {
        IThing model = ((AssertionImpl) goal).getAssertionModel();
        return model.getProperty(propInfo.getTypeUri());
    }

}
