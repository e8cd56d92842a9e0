/*
 * Builds the DA metamodel in code and registers it. It holds one enum for event styles and two
 * classes: DynamicAssembler with a string attribute, and DynamicAssemblyConfiguration with two
 * booleans and an event style. init makes the package once, fills and freezes it, then puts it in
 * EMF's global package registry under its namespace. It also maps the configuration extension to
 * EMF's XML resource factory, so files with that extension load as XML whose elements the
 * package's DAFactoryImpl instantiates.
 */
package com.ibm.ws.fabric.da.scdl.impl;

import com.ibm.ws.fabric.da.scdl.DAPackage;
import com.ibm.ws.fabric.da.scdl.DynamicAssembler;
import com.ibm.ws.fabric.da.scdl.DynamicAssemblyConfiguration;
import com.ibm.ws.fabric.da.scdl.EventStyle;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMLResourceFactoryImpl;

/**
 * The DA package, built in code, with the XML loading of configuration files registered for
 * their extension.
 */
public class DAPackageImpl extends EPackageImpl implements DAPackage {

    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;

    private DAPackageImpl() {
        // EMF asks this factory for instances of the package's classes and for parsing its data
        // values.
        super(new DAFactoryImpl());
        setName(eNAME);
        setNsURI(eNS_URI);
        setNsPrefix(eNS_PREFIX);
    }

    /**
     * Builds and registers the package, once.
     *
     * @return the package registered under its namespace
     */
    public static synchronized DAPackage init() {
        final Object registered = EPackage.Registry.INSTANCE.get(eNS_URI);
        // A later call gets the registered instance back instead of building a second copy, as
        // does any call after other code has registered a DAPackage under this namespace.
        if (registered instanceof DAPackage) {
            return (DAPackage) registered;
        }
        final DAPackageImpl thePackage = new DAPackageImpl();
        // Contents are filled before the package is frozen and registered, so whoever finds it in
        // the registry sees all its classifiers.
        thePackage.createContents();
        thePackage.freeze();
        EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put(CONFIGURATION_EXTENSION,
            new XMLResourceFactoryImpl());
        return thePackage;
    }

    private void createContents() {
        final EEnum eventStyle = ECORE.createEEnum();
        eventStyle.setName("EventStyle");
        eventStyle.setInstanceClass(EventStyle.class);
        for (EventStyle style : EventStyle.values()) {
            final EEnumLiteral literal = ECORE.createEEnumLiteral();
            literal.setName(style.getName());
            literal.setLiteral(style.getLiteral());
            literal.setValue(style.getValue());
            // Setting the Java constant as the literal's instance makes EMF hand back EventStyle
            // values rather than generic literals.
            literal.setInstance(style);
            eventStyle.getELiterals().add(literal);
        }
        getEClassifiers().add(eventStyle);

        final EClass assembler = eClass(DynamicAssembler.class, "DynamicAssembler");
        attribute(assembler, "configurationFile", EcorePackage.Literals.ESTRING);

        final EClass configuration = eClass(DynamicAssemblyConfiguration.class, "DynamicAssemblyConfiguration");
        attribute(configuration, "resultCaching", EcorePackage.Literals.EBOOLEAN);
        attribute(configuration, "verboseLogging", EcorePackage.Literals.EBOOLEAN);
        // An unset eventStyle therefore reads back as EventStyle.NONE rather than null.
        attribute(configuration, "eventStyle", eventStyle).setDefaultValueLiteral(EventStyle.NONE.getLiteral());
    }

    private EClass eClass(final Class<?> instanceClass, final String name) {
        final EClass eClass = ECORE.createEClass();
        eClass.setName(name);
        eClass.setInstanceClass(instanceClass);
        getEClassifiers().add(eClass);
        return eClass;
    }

    private static EAttribute attribute(final EClass owner, final String name, final EClassifier type) {
        final EAttribute attribute = ECORE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
        return attribute;
    }
}
