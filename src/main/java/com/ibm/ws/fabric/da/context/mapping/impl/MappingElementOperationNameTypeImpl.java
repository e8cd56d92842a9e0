/*
 * Backs MappingElementOperationNameType by reading its name attribute and its single xPath child
 * by feature name from reflective storage.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.MappingElementOperationNameType;
import com.ibm.ws.fabric.da.context.mapping.XPathExpression;

import org.eclipse.emf.ecore.EClass;

public class MappingElementOperationNameTypeImpl extends MappingObjectImpl implements MappingElementOperationNameType {

    MappingElementOperationNameTypeImpl(final EClass eClass) {
        super(eClass);
    }

    public String getName() {
        // Read from the element's name attribute.
        return (String) value("name");
    }

    public XPathExpression getXPath() {
        return (XPathExpression) value("xPath");
    }
}
