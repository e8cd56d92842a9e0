/*
 * Turns an EClass of the mapping package into a new instance of the matching Impl class, chosen by
 * the class's name. MappingPackageImpl installs this factory in its constructor, so EMF calls
 * create for every object of the package it builds, including while loading a document.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Makes the objects of the mapping package's classes (as the XML loader asks for them).
 */
public class MappingFactoryImpl extends EFactoryImpl {

    @Override
    public EObject create(final EClass eClass) {
        // Matches on the name alone, so the EClass must carry one of the seven names
        // createContents gives; for example "XPathExpression" yields an XPathExpressionImpl bound
        // to that same EClass.
        final String name = eClass.getName();
        if ("DocumentRoot".equals(name)) {
            return new DocumentRootImpl(eClass);
        } else if ("ContextMappingType".equals(name)) {
            return new ContextMappingTypeImpl(eClass);
        } else if ("MappingElementRootType".equals(name)) {
            return new MappingElementRootTypeImpl(eClass);
        } else if ("MappingElementMessageTypeType".equals(name)) {
            return new MappingElementMessageTypeTypeImpl(eClass);
        } else if ("MappingElementPortTypeType".equals(name)) {
            return new MappingElementPortTypeTypeImpl(eClass);
        } else if ("MappingElementOperationNameType".equals(name)) {
            return new MappingElementOperationNameTypeImpl(eClass);
        } else if ("XPathExpression".equals(name)) {
            return new XPathExpressionImpl(eClass);
        }
        // Any other name, null included, fails here instead of returning null.
        throw new IllegalArgumentException("The class '" + name + "' is not a valid classifier");
    }
}
