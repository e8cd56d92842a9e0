/*
 * Looks up the assembly error handler that a reference names and registers it with the assembly
 * facilities.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.websphere.fabric.da.plugin.AssemblyErrorHandler;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the assembly error handler a reference is wired to.
 */
public class AssemblerErrorHandlerPluginAssociator implements PluginAssociator {

    public String getInterfaceName() {
        return AssemblyErrorHandler.class.getName();
    }

    public void associate(Reference reference, AssemblyFacilities facilities) {
        // The reference's name is both the key it is registered under and the service looked up;
        // the cast throws ClassCastException when the located service is another type.
        facilities.addAssemblyErrorHandler(reference.getName(),
            (AssemblyErrorHandler) ServiceManager.INSTANCE.locateService(reference.getName()));
    }
}
