package com.ibm.ws.fabric.da.sca.assembler;

import com.ibm.wsspi.sca.scdl.Reference;

/**
 * Registers the plug-in of one kind that a reference of a dynamic assembly component is wired to.
 * A reference is a plug-in of the kind whose Java interface it declares.
 */
public interface PluginAssociator {

    /**
     * @return the Java interface of the plug-in kind
     */
    String getInterfaceName();

    /**
     * Adds what the reference is wired to as a plug-in, its model hint the reference's name.
     */
    void associate(Reference reference, AssemblyFacilities facilities);
}
