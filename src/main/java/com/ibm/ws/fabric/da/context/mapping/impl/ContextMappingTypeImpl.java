/*
 * Backs ContextMappingType with EMF's reflective storage: each getter looks up its feature by name
 * through value and casts the result to the interface's type.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.ContextMappingType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementRootType;

import java.math.BigDecimal;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class ContextMappingTypeImpl extends MappingObjectImpl implements ContextMappingType {

    ContextMappingTypeImpl(final EClass eClass) {
        super(eClass);
    }

    /**
     * The package declares version as an EBigDecimal attribute, so this cast holds.
     */
    public BigDecimal getVersion() {
        return (BigDecimal) value("version");
    }

    @SuppressWarnings("unchecked")
    public EList<MappingElementRootType> getMapping() {
        // A many-valued containment, so this is the object's live list, and adding to it changes
        // the model.
        return (EList<MappingElementRootType>) value("mapping");
    }
}
