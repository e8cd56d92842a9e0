package org.soapfabric.service;

import com.galvofen.fabric.xml.soap11.SOAPConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.soapfabric.core.SOAPFault;
import org.soapfabric.core.SOAPFaultException;
import org.soapfabric.core.SOAPMessage;
import org.soapfabric.core.SOAPMessageImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Binds the operations of a service object to a document/literal SOAP endpoint. An operation is a
 * public method that takes one XMLBeans document and returns one (or nothing: an empty answer); a
 * request is dispatched on the name of its first body element, which is the document element of
 * the operation's parameter type. The returned document's element is the answer's body; a SOAPFaultException thrown by the
 * operation is answered as its fault, any other failure as a soap:Server fault.
 */
public class ServiceEndpoint {

    private static final Log LOG = LogFactory.getLog(ServiceEndpoint.class);

    private final Object _service;
    private final Map<QName, Method> _operations = new HashMap<QName, Method>();

    public ServiceEndpoint(Object service) {
        _service = service;
        Method[] methods = service.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !XmlObject.class.isAssignableFrom(params[0])
                    || !(XmlObject.class.isAssignableFrom(m.getReturnType()) || m.getReturnType() == void.class)
                    || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            SchemaType type = XmlBeans.typeForClass(params[0]);
            if (type != null && type.isDocumentType()) {
                m.setAccessible(true);
                _operations.put(type.getDocumentElementName(), m);
            }
        }
        if (_operations.isEmpty()) {
            throw new IllegalArgumentException("No SOAP operations on " + service.getClass().getName());
        }
    }

    /**
     * Answers one request; the principal is the authenticated caller, or null.
     */
    public SOAPMessage invoke(SOAPMessage request, Principal principal) {
        SOAPMessage response = new SOAPMessageImpl();
        response.setMimeHeader("Content-Type", "text/xml; charset=utf-8");
        Element body = request.getFirstBodyElement();
        QName name = body == null ? null : new QName(ns(body), body.getLocalName());
        Method op = name == null ? null : _operations.get(name);
        if (op == null) {
            response.setFault(new SOAPFault(SOAPConstants.FAULT_CODE_CLIENT, "No operation for body element " + name, null));
            return response;
        }
        SOAPRequest.setCurrent(new SOAPRequest(principal));
        try {
            SchemaType type = XmlBeans.typeForClass(op.getParameterTypes()[0]);
            XmlObject input = XmlBeans.getContextTypeLoader().parse(body, type, null);
            XmlObject output = (XmlObject) op.invoke(_service, new Object[] {input});
            if (output != null) {
                Node node = output.newDomNode();
                response.addBodyElement(node instanceof Document ? ((Document) node).getDocumentElement() : (Element) node);
            }
        } catch (XmlException e) {
            response.setFault(new SOAPFault(SOAPConstants.FAULT_CODE_CLIENT, e.getMessage(), null));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof SOAPFaultException) {
                response.setFault(((SOAPFaultException) cause).getFault());
            } else {
                LOG.error("Operation " + op.getName() + " failed", cause);
                response.setFault(new SOAPFault(SOAPConstants.FAULT_CODE_SERVER, String.valueOf(cause), null));
            }
        } catch (IllegalAccessException e) {
            response.setFault(new SOAPFault(SOAPConstants.FAULT_CODE_SERVER, e.toString(), null));
        } finally {
            SOAPRequest.setCurrent(null);
        }
        return response;
    }

    private static String ns(Element e) {
        return e.getNamespaceURI() == null ? "" : e.getNamespaceURI();
    }
}
