/*
 * Gives an XPath expression mapping object whose getValue reads the inherited "value" entry and
 * casts it to String.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.XPathExpression;

import org.eclipse.emf.ecore.EClass;

public class XPathExpressionImpl extends MappingObjectImpl implements XPathExpression {

    XPathExpressionImpl(final EClass eClass) {
        super(eClass);
    }

    public String getValue() {
        return (String) value("value");
    }
}
