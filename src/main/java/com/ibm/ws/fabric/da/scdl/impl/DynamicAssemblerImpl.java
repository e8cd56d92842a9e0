/*
 * Keeps a dynamic assembler's configuration file name in the EClass's configurationFile feature,
 * reached by name. Its SCA component sits in a plain field outside the EClass, which EMF
 * reflection and XML loading don't reach.
 */
package com.ibm.ws.fabric.da.scdl.impl;

import com.ibm.ws.fabric.da.scdl.DynamicAssembler;
import com.ibm.wsspi.sca.scdl.Component;

import org.eclipse.emf.ecore.EClass;

public class DynamicAssemblerImpl extends DAObjectImpl implements DynamicAssembler {

    private Component _component;

    DynamicAssemblerImpl(final EClass eClass) {
        super(eClass);
    }

    public String getConfigurationFile() {
        return (String) value("configurationFile");
    }

    public void setConfigurationFile(final String configurationFile) {
        setValue("configurationFile", configurationFile);
    }

    public Component getComponent() {
        return _component;
    }

    public void setComponent(final Component component) {
        _component = component;
    }
}
