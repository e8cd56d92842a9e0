package com.ibm.ws.fabric.da.context.mapping;

import org.eclipse.emf.ecore.EObject;

/**
 * An operation of a port type: where the value is found in requests to that operation.
 */
public interface MappingElementOperationNameType extends EObject {

    String getName();

    /** @return the expression that finds the value, or null. */
    XPathExpression getXPath();
}
