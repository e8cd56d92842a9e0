package com.ibm.websphere.fabric.da;

import com.ibm.websphere.fabric.da.types.PropertyMap;

/**
 * One assertion of a composite policy, as the dynamic assembler hands it to its plug-ins.
 */
public abstract class PolicyAssertion extends com.ibm.websphere.fabric.types.PolicyAssertion {

    private static final long serialVersionUID = 1L;

    @Override
    public abstract PropertyMap getInstanceProperties();
}
