package com.ibm.ws.fabric.da.context.mapping;

import org.eclipse.emf.ecore.EObject;

/**
 * The root of a loaded context-mapping document, holding its ContextMapping element.
 */
public interface DocumentRoot extends EObject {

    ContextMappingType getContextMapping();
}
