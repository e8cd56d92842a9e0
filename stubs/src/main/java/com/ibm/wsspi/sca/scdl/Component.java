/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

import java.util.List;

/** A component of a module: its implementation and its references. */
public class Component extends Part {

    private String _displayName;
    private Implementation _implementation;
    private final ReferenceSet _referenceSet = new ReferenceSet();
    private Aggregate _aggregate;

    public String getDisplayName() {
        return _displayName;
    }

    public void setDisplayName(final String displayName) {
        _displayName = displayName;
    }

    public Implementation getImplementation() {
        return _implementation;
    }

    public void setImplementation(final Implementation implementation) {
        _implementation = implementation;
    }

    public ReferenceSet getReferenceSet() {
        return _referenceSet;
    }

    /** @return the live list of the component's references (that of its reference set). */
    public List<Reference> getReferences() {
        return _referenceSet.getReferences();
    }

    /** @return the module or composite that holds the component. */
    public Aggregate getAggregate() {
        return _aggregate;
    }

    public void setAggregate(final Aggregate aggregate) {
        _aggregate = aggregate;
    }
}
