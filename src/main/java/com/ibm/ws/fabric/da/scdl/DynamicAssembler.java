package com.ibm.ws.fabric.da.scdl;

import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.Implementation;

import org.eclipse.emf.ecore.EObject;

/**
 * The implementation of a dynamic assembly component: the configuration file (a class-path
 * resource, see {@link DynamicAssemblyConfiguration}) its assemblies follow.
 */
public interface DynamicAssembler extends EObject, Implementation {

    String getConfigurationFile();

    void setConfigurationFile(String configurationFile);

    /** @return the component this is the implementation of */
    Component getComponent();

    void setComponent(Component component);
}
