/*
 * Holds the result of one composition: the assertions kept and the ids of the policies they were
 * drawn from. The constructor derives the period in which every source policy is in force, the
 * latest effective date and the earliest expiration among them. The getters give read-only views
 * over the lists passed in, and the type lookup filters the kept assertions into a new list.
 */
package com.ibm.ws.fabric.policy.compose;

import com.ibm.websphere.fabric.types.CompositePolicy;
import com.ibm.websphere.fabric.types.Moment;
import com.galvofen.support.xsd.XsdDateTime;
import com.galvofen.wsf.model.policy.IPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The policy composed from the catalog's policies that apply: their assertions, and the period in
 * which all of those policies are in force.
 */
public class ComposedPolicy extends CompositePolicy<ComposedAssertion, Moment> {

    private static final long serialVersionUID = 1L;

    private final List<ComposedAssertion> _assertions;
    /**
     * Transient, so it is not written when the policy is serialized; _sourceIds keeps the ids in a
     * form that is.
     */
    private final transient List<IPolicy> _sources;
    private final List<String> _sourceIds = new ArrayList<String>();
    private Moment _effective;
    private Moment _expiration;

    /**
     * @param sources the policies that apply
     * @param assertions the assertions kept from them
     */
    ComposedPolicy(List<IPolicy> sources, List<ComposedAssertion> assertions) {
        _sources = sources;
        _assertions = assertions;
        // Example: sources effective from 100 and 250 ms, expiring at 900 ms and never, give
        // effective 250 and expiration 900. A null date sets no bound, and if no source has one,
        // the field stays null.
        for (IPolicy p : sources) {
            _sourceIds.add(p.getId());
            XsdDateTime from = p.getEffectiveDate();
            if (null != from && (null == _effective || from.getTimeInMillis() > _effective.getTimeInMillis())) {
                _effective = new Moment(from.getTimeInMillis());
            }
            XsdDateTime to = p.getExpirationDate();
            if (null != to && (null == _expiration || to.getTimeInMillis() < _expiration.getTimeInMillis())) {
                _expiration = new Moment(to.getTimeInMillis());
            }
        }
    }

    /**
     * @return the catalog's policies the policy was composed from
     */
    public List<IPolicy> getSourcePolicies() {
        // A view over the list passed in, so later changes to that list show through here.
        return Collections.unmodifiableList(_sources);
    }

    public Moment getEffectiveDate() {
        return _effective;
    }

    public Moment getExpiration() {
        return _expiration;
    }

    public int getAssertionCount() {
        return _assertions.size();
    }

    public ComposedAssertion getAssertionAt(int index) {
        return _assertions.get(index);
    }

    public Iterable<ComposedAssertion> getAssertionsForType(String typeUri) {
        List<ComposedAssertion> ofType = new ArrayList<ComposedAssertion>();
        for (ComposedAssertion a : _assertions) {
            // Matches by exact string equality, so a type URI that no assertion carries gives an
            // empty list.
            if (a.getTypeUri().equals(typeUri)) {
                ofType.add(a);
            }
        }
        return ofType;
    }

    public Iterable<String> getSourcePolicyIds() {
        return Collections.unmodifiableList(_sourceIds);
    }

    public Iterator<ComposedAssertion> iterator() {
        return Collections.unmodifiableList(_assertions).iterator();
    }

    public String toString() {
        return "ComposedPolicy" + _sourceIds + _assertions;
    }
}
