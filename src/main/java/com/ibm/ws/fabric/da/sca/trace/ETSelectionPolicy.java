/*
 * Trace form of a composite policy, built once in the constructor from the policy's effective
 * date, expiration and assertions; it is used both for the calculated policy and for a selected
 * endpoint's propagated policy.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.websphere.fabric.types.Moment;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a selection policy in the trace model.
 */
public class ETSelectionPolicy implements ETVisitable {

    private final List<ETPolicyAssertion> _assertions = new ArrayList<ETPolicyAssertion>();
    private final Moment _effectiveDate;
    private final Moment _expirationDate;

    public ETSelectionPolicy(CompositePolicy policy) {
        this._effectiveDate = policy.getEffectiveDate();
        this._expirationDate = policy.getExpiration();

        // Reads the assertions by index from 0 to count minus 1, so the list keeps the policy's
        // order; a count of zero leaves the list empty.
        int count = policy.getAssertionCount();
        for (int i = 0; i < count; i++) {
            _assertions.add(new ETPolicyAssertion(policy.getAssertionAt(i)));
        }
    }

    public Moment getEffectiveDate() {
        return _effectiveDate;
    }

    public Moment getExpirationDate() {
        return _expirationDate;
    }

    public List<ETPolicyAssertion> getAssertions() {
        return _assertions;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
