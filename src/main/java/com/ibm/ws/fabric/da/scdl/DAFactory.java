package com.ibm.ws.fabric.da.scdl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Makes the objects of the {@link DAPackage}.
 */
public interface DAFactory extends EFactory {

    DAFactory eINSTANCE = (DAFactory) DAPackage.eINSTANCE.getEFactoryInstance();

    DynamicAssembler createDynamicAssembler();

    DynamicAssemblyConfiguration createDynamicAssemblyConfiguration();
}
