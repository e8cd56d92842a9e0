/*
 * Reads the installed product version from an XML file under the directory named by the
 * was.install.root system property, and caches it in a static field shared by every caller.
 * getProductVersion loads it on first use and returns the cached value after that. loadVersion
 * scans the file for the first version element and stores its text. Any failure leaves the value
 * as "Unknown".
 */
package com.galvofen.wsf.tools.util;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.springframework.core.io.FileSystemResource;

public class BasicSecurityUtils {

    private static final Logger LOG = Logger.getLogger(BasicSecurityUtils.class.getName());

    /**
     * Null means no load has been tried yet; after loadVersion runs once it is never null again.
     */
    protected static String version = null;
    
    /* singleton */
    private static BasicSecurityUtils instance = new BasicSecurityUtils(); 

    /**
     * Get an instance of the BasicSecurityUtils
     * 
     * @return the shared instance
     */
    public static BasicSecurityUtils getInstance() {
        return instance;
    }

    protected void loadVersion() {
        // Default
        version = "Unknown";

        String path = System.getProperty("was.install.root");
        if (path == null) {
            LOG.severe("System property was.install.root not found.");
            return;
        }
        path += "/properties/version/WBSF.product";
        FileSystemResource data = new FileSystemResource(path);

        // Create XMLInputFactory and disable external entities
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // The reader will not resolve external entities while reading the product file.
        factory.setProperty("javax.xml.stream.isSupportingExternalEntities", Boolean.FALSE);

        try {
            XMLStreamReader parser = factory.createXMLStreamReader(data.getInputStream());
            int event = parser.next();
            while (event != XMLStreamConstants.END_DOCUMENT) {
                // Stops at the first start element whose local name is version, whatever its
                // depth; getElementText reads up to its end tag and returns the text.
                if (event == XMLStreamConstants.START_ELEMENT && "version".equals(parser.getLocalName())) {
                    version =  parser.getElementText();
                    return;
                }
                event = parser.next();
            }

        } catch (XMLStreamException  e) {
            LOG.log(Level.SEVERE, "An exception occurred while trying to load the WBSF version", e);
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "An exception occurred while trying to load the WBSF version", e);
        }
    }

    public String getProductVersion() {
        // Lazy load on first call only.
        if (version == null) {
            loadVersion();
        }
        return version;
    }
}
