/*
 * Records the policy-calculation step of a trace as a visitable action: the calculated composite
 * policy is wrapped once into an ETSelectionPolicy, which visitors later read through the getter.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.types.trace.ETBaseAction;

public class ETCalculatePolicy extends ETBaseAction implements ETVisitable {

    private ETSelectionPolicy _selectionPolicy;

    public ETCalculatePolicy() {
        super(new KeyedMessage("ET_CALCULATE_POLICY"));
    }

    public ETSelectionPolicy getSelectionPolicy() {
        return _selectionPolicy;
    }

    /**
     * Set-once: a second call throws IllegalStateException, so the first wrapped policy is never
     * replaced.
     */
    public void setSelectionPolicy(CompositePolicy<?, ?> selectionPolicy) {
        if (_selectionPolicy != null) {
            throw new IllegalStateException("Selection Policy is already set - can't be set twice");
        }

        _selectionPolicy = new ETSelectionPolicy(selectionPolicy);

    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);

    }

}
