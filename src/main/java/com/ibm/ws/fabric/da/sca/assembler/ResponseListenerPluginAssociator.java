/*
 * Registers with the assembly facilities, under a reference's name, the response listener that the
 * service manager locates by that same name.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.websphere.fabric.da.plugin.ResponseListener;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the response listener a reference is wired to.
 */
public class ResponseListenerPluginAssociator implements PluginAssociator {

    public String getInterfaceName() {
        return ResponseListener.class.getName();
    }

    public void associate(Reference reference, AssemblyFacilities facilities) {
        // A located service that is not a ResponseListener fails this cast, while a null result
        // passes through.
        facilities.addResponseListener(reference.getName(),
            (ResponseListener) ServiceManager.INSTANCE.locateService(reference.getName()));
    }
}
