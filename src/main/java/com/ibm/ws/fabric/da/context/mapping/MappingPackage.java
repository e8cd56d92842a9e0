package com.ibm.ws.fabric.da.context.mapping;

import com.ibm.ws.fabric.da.context.mapping.impl.MappingPackageImpl;

import org.eclipse.emf.ecore.EPackage;

/**
 * The EMF package of context-mapping documents. A document names, for a context key, where its value
 * is found in a request: for a message type, optionally narrowed to a port type and an operation,
 * an XPath expression over the message:
 *
 * <pre>
 * &lt;ContextMapping xmlns="http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/context-mapping" version="1.0"&gt;
 *   &lt;mapping contextKey="region"&gt;
 *     &lt;messageType uri="urn:orders#Order"&gt;
 *       &lt;xPath&gt;customer/region&lt;/xPath&gt;
 *       &lt;portType uri="urn:orders#OrderPortType"&gt;
 *         &lt;operationName name="placeOrder"&gt;&lt;xPath&gt;shipTo/region&lt;/xPath&gt;&lt;/operationName&gt;
 *       &lt;/portType&gt;
 *     &lt;/messageType&gt;
 *   &lt;/mapping&gt;
 * &lt;/ContextMapping&gt;
 * </pre>
 */
public interface MappingPackage extends EPackage {

    String eNAME = "mapping";

    String eNS_URI = "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/context-mapping";

    String eNS_PREFIX = "mapping";

    /** The package, registered under its namespace. */
    MappingPackage eINSTANCE = MappingPackageImpl.init();
}
