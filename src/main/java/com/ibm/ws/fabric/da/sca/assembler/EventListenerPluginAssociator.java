/*
 * Looks up the assembly event listener that a reference names and registers it with the assembly
 * facilities.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.websphere.fabric.da.plugin.AssemblyEventListener;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the assembly event listener a reference is wired to.
 */
public class EventListenerPluginAssociator implements PluginAssociator {

    public String getInterfaceName() {
        return AssemblyEventListener.class.getName();
    }

    public void associate(Reference reference, AssemblyFacilities facilities) {
        // The reference's name is both the registration key and the service looked up; the cast
        // throws ClassCastException when the located service is another type.
        facilities.addEventListener(reference.getName(),
            (AssemblyEventListener) ServiceManager.INSTANCE.locateService(reference.getName()));
    }
}
