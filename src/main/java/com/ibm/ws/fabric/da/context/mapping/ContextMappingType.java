package com.ibm.ws.fabric.da.context.mapping;

import java.math.BigDecimal;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * The ContextMapping element: the document's format version and its mappings, one per context key.
 */
public interface ContextMappingType extends EObject {

    BigDecimal getVersion();

    EList<MappingElementRootType> getMapping();
}
