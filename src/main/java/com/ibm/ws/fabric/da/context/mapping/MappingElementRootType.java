package com.ibm.ws.fabric.da.context.mapping;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A mapping element: the context key it sets and the message types its value is found in.
 */
public interface MappingElementRootType extends EObject {

    String getContextKey();

    EList<MappingElementMessageTypeType> getMessageType();
}
