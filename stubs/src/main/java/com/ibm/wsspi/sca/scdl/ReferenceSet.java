/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

import java.util.ArrayList;
import java.util.List;

/** The references of a component. */
public class ReferenceSet {

    private final List<Reference> _references = new ArrayList<Reference>();

    /** @return the live list of references. */
    public List<Reference> getReferences() {
        return _references;
    }
}
