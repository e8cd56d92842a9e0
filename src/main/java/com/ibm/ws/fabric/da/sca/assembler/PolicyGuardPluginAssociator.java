/*
 * Registers with the assembly facilities, under a reference's name, the policy-based guard that
 * the service manager locates by that same name.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.websphere.fabric.da.plugin.PolicyBasedGuard;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the policy-based guard a reference is wired to.
 */
public class PolicyGuardPluginAssociator implements PluginAssociator {

    public String getInterfaceName() {
        return PolicyBasedGuard.class.getName();
    }

    public void associate(Reference reference, AssemblyFacilities facilities) {
        // A located service that is not a PolicyBasedGuard fails this cast, while a null result
        // passes through.
        facilities.addPolicyBasedGuard(reference.getName(),
            (PolicyBasedGuard) ServiceManager.INSTANCE.locateService(reference.getName()));
    }
}
