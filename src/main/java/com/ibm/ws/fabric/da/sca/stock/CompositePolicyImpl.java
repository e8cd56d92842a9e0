package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.PolicyAssertion;
import com.ibm.websphere.fabric.da.types.Moment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of CompositePolicy.
 */
public class CompositePolicyImpl extends CompositePolicy<PolicyAssertion, Moment> {
    
    /**
     * Returns the argument itself when it already has this type, so the result may be shared
     * rather than copied. Otherwise a new policy is built with promoted dates and promoted
     * assertions.
     */
    public static CompositePolicyImpl promote(com.ibm.websphere.fabric.types.CompositePolicy original) {
        if (original instanceof CompositePolicyImpl)
            return (CompositePolicyImpl) original;
        
        CompositePolicyImpl copy = new CompositePolicyImpl();
        copy.setEffectiveDate(Moment.promote(original.getEffectiveDate()));
        copy.setExpiration(Moment.promote(original.getExpiration()));
        
        // Assertions are copied by index, so the copy keeps the original order.
        for (int i = 0 ; i < original.getAssertionCount() ; i++) {
            copy.addAssertion(PolicyAssertionImpl.promote(original.getAssertionAt(i)));
        }
        
        return copy;
    }

    /** Our effective date. */
    private Moment _effectiveDate;

    /** Our expiration date. */
    private Moment _expiration;

    /**
     * List of assertions in this composite policy.
     */
    private final List<PolicyAssertion> _assertions = new ArrayList<PolicyAssertion>();

    /**
     * Gets the effective date, or <code>null</code> if not set.
     * 
     * @return the effective.
     */
    public Moment getEffectiveDate() {
        return _effectiveDate;
    }

    /**
     * Sets the effective date.
     * 
     * @param effective the effective to set.
     */
    public void setEffectiveDate(Moment effective) {
        _effectiveDate = effective;
    }

    /**
     * Gets the expiration date, or <code>null</code> if not set.
     * 
     * @return the expiration
     */
    public Moment getExpiration() {
        return _expiration;
    }

    /**
     * Sets the expiration date.
     * 
     * @param expiration the expiration to set
     */
    public void setExpiration(Moment expiration) {
        _expiration = expiration;
    }

    /**
     * @see CompositePolicy#getAssertionCount()
     */
    public int getAssertionCount() {
        return _assertions.size();
    }

    /**
     * @see CompositePolicy#getAssertionAt(int)
     */
    public PolicyAssertion getAssertionAt(int index) {
        return _assertions.get(index);
    }

    /**
     * Retrieves the assertions with the given type URI.
     */
    public Iterable<PolicyAssertion> getAssertionsForType(String typeUri) {
        // The list is created only on the first match. With no match the result is the immutable
        // empty list, which callers cannot add to.
        List<PolicyAssertion> ofType = null;
        // linear scan
        for (int i = 0; i < _assertions.size(); i++) {
            PolicyAssertion assertion = _assertions.get(i);
            // Matching uses exact, case-sensitive String.equals, and every assertion is checked in
            // list order.
            if (assertion.getTypeUri().equals(typeUri)) {
                if (ofType == null) {
                    ofType = new ArrayList<PolicyAssertion>();
                }
                ofType.add(assertion);
            }
        }
        if (ofType == null) {
            ofType = Collections.emptyList();
        }
        return ofType;
    }

    /**
     * Adds another PolicyAssertion.
     * 
     * @param ass the assertion to add.
     */
    public void addAssertion(PolicyAssertion ass) {
        _assertions.add(ass);
    }
    
    /**
     * Always empty: no source policy ids are recorded by this implementation.
     */
    @SuppressWarnings({ "unchecked", "cast" })
    public Iterable<String> getSourcePolicyIds() {
        return (Iterable<String>) Collections.<String>emptySet();
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The platform line separator puts each assertion on its own line, so the text differs
        // between systems.
        String nl = System.getProperty("line.separator");
        StringBuffer buffer = new StringBuffer();
        buffer.append("Policy has ").append(getAssertionCount()).append(" assertion(s).");

        for (int i = 0; i < getAssertionCount(); ++i) {
            buffer.append(nl).append(getAssertionAt(i).toString());
        }

        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    public Iterator<com.ibm.websphere.fabric.da.PolicyAssertion> iterator() {
        // The iterator is over the live list. Adding an assertion while iterating makes it throw
        // ConcurrentModificationException.
        return _assertions.iterator();
    }

}
