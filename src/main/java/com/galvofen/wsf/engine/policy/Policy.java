package com.galvofen.wsf.engine.policy;

import com.galvofen.wsf.engine.context.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The policy in force for a context: the assertions an endpoint must meet or should meet.
 */
public class Policy {

    private final Context _context;
    private final List<Assertion> _assertions = new ArrayList<Assertion>();
    private PolicyComputation _computation;

    /**
     * @param context the context the policy is computed for
     */
    public Policy(Context context) {
        _context = context;
    }

    public Context getContext() {
        return _context;
    }

    public int getAssertionCount() {
        return _assertions.size();
    }

    public Assertion getAssertionAt(int index) {
        return _assertions.get(index);
    }

    public void addAssertion(Assertion assertion) {
        _assertions.add(assertion);
    }

    public Assertion removeAssertion(int index) {
        return _assertions.remove(index);
    }

    /**
     * @return what was recorded while the policy was computed, or null when nothing was
     */
    public PolicyComputation getComputation() {
        return _computation;
    }

    public void setComputation(PolicyComputation computation) {
        _computation = computation;
    }

    public String toString() {
        StringBuffer b = new StringBuffer("Policy[");
        for (int i = 0; i < _assertions.size(); i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(_assertions.get(i).getType());
        }
        return b.append(']').toString();
    }
}
