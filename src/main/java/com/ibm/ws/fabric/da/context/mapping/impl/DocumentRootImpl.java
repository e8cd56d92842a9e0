/*
 * Backs DocumentRoot with reflective storage; its getter reads contextMapping, the feature the
 * package maps to the top ContextMapping element.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.ContextMappingType;
import com.ibm.ws.fabric.da.context.mapping.DocumentRoot;

import org.eclipse.emf.ecore.EClass;

public class DocumentRootImpl extends MappingObjectImpl implements DocumentRoot {

    DocumentRootImpl(final EClass eClass) {
        super(eClass);
    }

    public ContextMappingType getContextMapping() {
        return (ContextMappingType) value("contextMapping");
    }
}
