/*
 * Forces the two EMF model package singletons to initialize by reading their eINSTANCE fields.
 */
package com.ibm.ws.fabric.da.sca.init;

import com.ibm.ws.fabric.da.context.mapping.MappingPackage;
import com.ibm.ws.fabric.da.scdl.DAPackage;

/**
 * Touches the model package singletons so that they get initialized.
 *
 */
public final class DaModelInit
{

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2009.";
    
    public static void init()
    {
        MappingPackage mappingPackage = MappingPackage.eINSTANCE;
        // The asserts are checked only when assertions are enabled. The field reads alone trigger
        // the initialization.
        assert mappingPackage != null;
        
        DAPackage daPackage = DAPackage.eINSTANCE;
        assert daPackage != null;
    }
}
