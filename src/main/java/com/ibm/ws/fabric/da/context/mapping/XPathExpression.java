package com.ibm.ws.fabric.da.context.mapping;

import org.eclipse.emf.ecore.EObject;

/**
 * An XPath expression, the text of its element.
 */
public interface XPathExpression extends EObject {

    String getValue();
}
