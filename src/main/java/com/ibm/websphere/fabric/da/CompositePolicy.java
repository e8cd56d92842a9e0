package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.types.Moment;

/**
 * The policy in force for a request, composed of the assertions of the policies that apply, as
 * the dynamic assembler hands it to its plug-ins.
 *
 * @param <A> the type of the assertions
 * @param <M> the type of the effective and expiration moments
 */
public abstract class CompositePolicy<A extends PolicyAssertion, M extends Moment>
        extends com.ibm.websphere.fabric.types.CompositePolicy<A, M> {

    private static final long serialVersionUID = 1L;
}
