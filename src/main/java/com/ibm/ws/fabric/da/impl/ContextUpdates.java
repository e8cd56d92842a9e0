package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.PolicyAssertion;
import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.model.policy.PolicyOntology;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The changes a selection policy prescribes for the request's context: a process variation
 * assertion puts the variation it asserts into the context, so that what the request calls next
 * is selected for that variation.
 */
class ContextUpdates implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The context property that holds the process variation a request runs in.
     */
    static final String PROCESS_VARIATION_PROPERTY = "http://www.ibm.com/websphere/fabric/cba#ProcessVariation";

    private final Map<String, TypedValue> _updates = new LinkedHashMap<String, TypedValue>();

    private ContextUpdates() {
    }

    /**
     * @param policy the selection policy; may be null
     * @return the updates the policy prescribes, or null when it prescribes none
     */
    @SuppressWarnings("unchecked")
    static ContextUpdates prescribedByPolicy(CompositePolicy policy) {
        if (policy == null) {
            return null;
        }
        ContextUpdates updates = new ContextUpdates();
        Iterable<PolicyAssertion> variations = policy.getAssertionsForType(
            PolicyOntology.Classes.PROCESS_VARIATION_ASSERTION_CURI.toString());
        for (PolicyAssertion assertion : variations) {
            TypedValue variation = assertion.getInstanceProperties().getProperty(
                PolicyOntology.Properties.ASSERTED_VARIATION_CURI.toString());
            if (variation != null) {
                updates._updates.put(PROCESS_VARIATION_PROPERTY, variation);
            }
        }
        return updates._updates.isEmpty() ? null : updates;
    }

    void applyUpdates(Context context) {
        for (Map.Entry<String, TypedValue> update : _updates.entrySet()) {
            context.setProperty(update.getKey(), update.getValue());
        }
    }

    @Override
    public String toString() {
        return _updates.toString();
    }
}
