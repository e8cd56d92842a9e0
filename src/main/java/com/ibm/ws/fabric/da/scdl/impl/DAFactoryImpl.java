/*
 * Creates the DA package's model objects and parses event-style literals. create picks the
 * implementation class by the EClass's name and hands it that EClass, which the new object keeps
 * as its class. The typed create methods first fetch the EClass from the registered package
 * instance, so the package must be initialized before they are called.
 */
package com.ibm.ws.fabric.da.scdl.impl;

import com.ibm.ws.fabric.da.scdl.DAFactory;
import com.ibm.ws.fabric.da.scdl.DAPackage;
import com.ibm.ws.fabric.da.scdl.DynamicAssembler;
import com.ibm.ws.fabric.da.scdl.DynamicAssemblyConfiguration;
import com.ibm.ws.fabric.da.scdl.EventStyle;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Makes the objects of the DA package's classes (as the XML loader asks for them).
 */
public class DAFactoryImpl extends EFactoryImpl implements DAFactory {

    @Override
    public EObject create(final EClass eClass) {
        // Names are compared exactly. An EClass with any other name, such as the package's
        // "EventStyle" enum, ends in the exception below.
        if ("DynamicAssembler".equals(eClass.getName())) {
            return new DynamicAssemblerImpl(eClass);
        } else if ("DynamicAssemblyConfiguration".equals(eClass.getName())) {
            return new DynamicAssemblyConfigurationImpl(eClass);
        }
        throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
    }

    /**
     * Reads an event style from its literal (none, noPayload, fullPayload).
     */
    @Override
    public Object createFromString(final EDataType eDataType, final String literal) {
        if (EventStyle.class == eDataType.getInstanceClass()) {
            for (EventStyle style : EventStyle.values()) {
                // The match is exact and case-sensitive: "noPayload" gives that constant, while
                // "NoPayload" throws.
                if (style.getLiteral().equals(literal)) {
                    return style;
                }
            }
            throw new IllegalArgumentException("'" + literal + "' is not an event style");
        }
        return super.createFromString(eDataType, literal);
    }

    public DynamicAssembler createDynamicAssembler() {
        return (DynamicAssembler) create((EClass) DAPackage.eINSTANCE.getEClassifier("DynamicAssembler"));
    }

    public DynamicAssemblyConfiguration createDynamicAssemblyConfiguration() {
        return (DynamicAssemblyConfiguration) create(
            (EClass) DAPackage.eINSTANCE.getEClassifier("DynamicAssemblyConfiguration"));
    }
}
