/*
 * Backs MappingElementRootType by reading its contextKey attribute and messageType children by
 * feature name from EMF's reflective storage.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.MappingElementMessageTypeType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementRootType;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class MappingElementRootTypeImpl extends MappingObjectImpl implements MappingElementRootType {

    MappingElementRootTypeImpl(final EClass eClass) {
        super(eClass);
    }

    public String getContextKey() {
        // Read from the mapping element's contextKey attribute.
        return (String) value("contextKey");
    }

    @SuppressWarnings("unchecked")
    public EList<MappingElementMessageTypeType> getMessageType() {
        // The live containment list of message types; changes to it change the model.
        return (EList<MappingElementMessageTypeType>) value("messageType");
    }
}
