/*
 * Looks up the endpoint filter that a reference names and registers it with the assembly
 * facilities.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.websphere.fabric.da.plugin.EndpointFilter;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the endpoint filter a reference is wired to.
 */
public class EndpointFilterPluginAssociator implements PluginAssociator {

    public String getInterfaceName() {
        return EndpointFilter.class.getName();
    }

    public void associate(Reference reference, AssemblyFacilities facilities) {
        // The reference's name is both the registration key and the service looked up; the cast
        // throws ClassCastException when the located service is another type.
        facilities.addEndpointFilter(reference.getName(),
            (EndpointFilter) ServiceManager.INSTANCE.locateService(reference.getName()));
    }
}
