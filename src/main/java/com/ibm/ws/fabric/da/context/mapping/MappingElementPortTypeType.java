package com.ibm.ws.fabric.da.context.mapping;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A port type under a message type: where the value is found in requests to that port type, if
 * anywhere, and the operations that narrow it.
 */
public interface MappingElementPortTypeType extends EObject {

    String getUri();

    /** @return the expression that finds the value, or null. */
    XPathExpression getXPath();

    EList<MappingElementOperationNameType> getOperationName();
}
