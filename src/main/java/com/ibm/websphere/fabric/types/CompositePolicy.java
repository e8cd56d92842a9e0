package com.ibm.websphere.fabric.types;

import java.io.Serializable;

/**
 * The policy composed from the policies in force at a moment: its assertions and the period in
 * which it holds.
 *
 * @param <A> the type of the assertions
 * @param <M> the type of the moments
 */
public abstract class CompositePolicy<A extends PolicyAssertion, M extends Moment>
        implements Iterable<A>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return the moment from which the policy holds, or null
     */
    public abstract M getEffectiveDate();

    /**
     * @return the moment the policy stops holding, or null
     */
    public abstract M getExpiration();

    public abstract int getAssertionCount();

    public abstract A getAssertionAt(int index);

    /**
     * @param typeUri the URI of an assertion type
     * @return the assertions of that type
     */
    public abstract Iterable<A> getAssertionsForType(String typeUri);

    /**
     * @return the ids of the policies this one was composed from
     */
    public abstract Iterable<String> getSourcePolicyIds();
}
