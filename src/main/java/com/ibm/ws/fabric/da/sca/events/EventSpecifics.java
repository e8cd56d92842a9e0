/*
 * Holds the per-formatter settings (class name, schema path, namespace, extension name) and lazily
 * builds one schema-validating DocumentBuilder per instance. Each formatter keeps its
 * EventSpecifics in a static field, so the builder is created on first use and then shared by
 * every instance of that formatter. Building loads the XSD from the classpath and hands imports to
 * Resolver, which maps three known namespaces to bundled schemas; failures surface as
 * EventFormatFailedException.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.sca.events.exception.EventFormatFailedException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.eclipse.hyades.logging.events.cbe.ContentHandler;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.SAXException;

/**
 * Per class specific processing for the event formatters.
 */
abstract class EventSpecifics {
    
    /**
     * Null until initInternal succeeds; guarded by the lock on this object taken in
     * getDocumentBuilder.
     */
    private DocumentBuilder _documentBuilder;

    protected abstract String getClassName();
    
    protected abstract String getSchema();
    
    protected abstract String getNamespace();

    protected abstract String getExtensionName();
    
    protected final ContentHandler getContentHandler() {
        
        // Returns a new handler on each call. Its constructor also resets the static application
        // and componentType fields shared by all handlers.
        return new FabricEventContentHandler(getClassName());
        
    }

    /**
     * Synchronized so concurrent first callers build the builder only once. If initInternal
     * throws, the field stays null and the next call tries again.
     */
    protected final synchronized DocumentBuilder getDocumentBuilder() {
        if (_documentBuilder == null) {
            initInternal();
        }
        return _documentBuilder;
    }

    private void initInternal() {
        // The path begins with a slash, so it is looked up from the classpath root rather than
        // relative to the anonymous subclass's package.
        InputStream input = getClass().getResourceAsStream(getSchema());
        if (input == null) {
            throw new EventFormatFailedException(DaScaMessages.getString("XSD_NOT_FOUND", getSchema()));
        }
        SchemaFactory schemaFactory = SchemaFactory
                .newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
        // The resolver supplies the bundled copies of the imported common schemas rather than
        // letting the factory follow their declared locations.
        Resolver resolver = new Resolver();
        schemaFactory.setResourceResolver(resolver);
        Schema schema;
        try {
            schema = schemaFactory.newSchema(new StreamSource(input));
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            documentBuilderFactory.setNamespaceAware(true);
            documentBuilderFactory.setSchema(schema);
            // The builder is namespace aware and validates parsed documents against the loaded
            // schema.
            documentBuilderFactory.setValidating(true);

            _documentBuilder = documentBuilderFactory.newDocumentBuilder();
        }
        catch (SAXException e) {
            throw new EventFormatFailedException(DaScaMessages.getString(
                                                                         "XSD_INVALID",
                                                                         getSchema()), e);
        }
        catch (ParserConfigurationException e) {
            throw new EventFormatFailedException(DaScaMessages.getString(
                                                                         "XSD_INVALID",
                                                                         getSchema()), e);
        } finally {
            // The stream is closed whether or not schema loading succeeded; a close failure is
            // only logged through FFDC, never thrown.
            if (input != null) {
                try {
                    input.close();
                }
                catch (IOException e) {
                    FFDCFilter.processException(e, getClassName(), ExceptionUtil.getCurrentLineNumber());
                }
            }
        }
    }

    /**
     * Resolves the imported common schemas from the classpath.
     */
    private static class Resolver implements LSResourceResolver {
        
        public LSInput resolveResource(String type, String xsdNamespace, String publicId, String systemId, String baseURI) {

            try {
                
                DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();
                DOMImplementationLS domImplLS = (DOMImplementationLS) reg.getDOMImplementation("LS");
                LSInput retval = domImplLS.createLSInput();
                // Matching is by namespace, ignoring case, and never by systemId. For example, the
                // common-error-event namespace maps to common-error-event.xsd.
                if ("http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-event".equalsIgnoreCase(xsdNamespace)) {
                    retval.setByteStream(this.getClass().getResourceAsStream("/com/ibm/websphere/fabric/event/schema/common-event.xsd"));
                } else if ("http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-error-event".equalsIgnoreCase(xsdNamespace)) {
                    retval.setByteStream(this.getClass().getResourceAsStream("/com/ibm/websphere/fabric/event/schema/common-error-event.xsd"));
                } else if ("http://www.ibm.com/xmlns/prod/websphere/monitoring/6.1".equalsIgnoreCase(xsdNamespace)) {
                    retval.setByteStream(this.getClass().getResourceAsStream("/com/ibm/websphere/fabric/event/schema/WBIEventLocalCopy.xsd"));
                } else {
                    throw new EventFormatFailedException("Resolution of schema namespace " + xsdNamespace + " failed");
                }
                return retval;
            } catch (EventFormatFailedException e) {
                throw e;
            } catch (Exception e) {
                // Other failures, such as the DOM registry lookup, lose their cause here.
                throw new EventFormatFailedException("Resolution of common schema failed");
            }
        }
    }

}
