/*
 * Looks up the context extractor that a reference names and registers it with the assembly
 * facilities.
 */
package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.websphere.fabric.da.plugin.ContextExtractor;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the context extractor a reference is wired to.
 */
public class ExtractorPluginAssociator implements PluginAssociator {

    public String getInterfaceName() {
        return ContextExtractor.class.getName();
    }

    public void associate(Reference reference, AssemblyFacilities facilities) {
        // The reference's name is both the registration key and the service looked up; the cast
        // throws ClassCastException when the located service is another type.
        facilities.addContextExtractor(reference.getName(),
            (ContextExtractor) ServiceManager.INSTANCE.locateService(reference.getName()));
    }
}
