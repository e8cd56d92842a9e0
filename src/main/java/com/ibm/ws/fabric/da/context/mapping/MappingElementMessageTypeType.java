package com.ibm.ws.fabric.da.context.mapping;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A message type ("namespace#name" of the message's type): where the value is found in any request
 * of that type, if anywhere, and the port types that narrow it.
 */
public interface MappingElementMessageTypeType extends EObject {

    String getUri();

    /** @return the expression that finds the value, or null. */
    XPathExpression getXPath();

    EList<MappingElementPortTypeType> getPortType();
}
