/*
 * Backs MappingElementMessageTypeType by reading its uri, xPath and portType features by name from
 * EMF's reflective storage and casting them.
 */
package com.ibm.ws.fabric.da.context.mapping.impl;

import com.ibm.ws.fabric.da.context.mapping.MappingElementMessageTypeType;
import com.ibm.ws.fabric.da.context.mapping.MappingElementPortTypeType;
import com.ibm.ws.fabric.da.context.mapping.XPathExpression;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class MappingElementMessageTypeTypeImpl extends MappingObjectImpl implements MappingElementMessageTypeType {

    MappingElementMessageTypeTypeImpl(final EClass eClass) {
        super(eClass);
    }

    public String getUri() {
        return (String) value("uri");
    }

    public XPathExpression getXPath() {
        // Null when this message type has no xPath child, though its port types or operations may
        // still give one.
        return (XPathExpression) value("xPath");
    }

    @SuppressWarnings("unchecked")
    public EList<MappingElementPortTypeType> getPortType() {
        // The live containment list of port types; changes to it change the model.
        return (EList<MappingElementPortTypeType>) value("portType");
    }
}
