package com.galvofen.wsf.client.spring;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.model.federation.link.ModelFederationInitializerLink;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.modelstore.DocumentAccess;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.springframework.beans.factory.InitializingBean;

/**
 * Spring helper to register client query definitions with the Catalog
 * at application startup.
 */
public class ClientQueryRegistration implements InitializingBean {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    private static final Log LOG =
            CatalogClientApiGlobalization.getLog(ClientQueryRegistration.class);

    /**
     * One delegate per bean. Spring applies setDocumentAccess before afterPropertiesSet runs, so
     * the registration calls below see the document access already set.
     */
    private final ModelFederationInitializerLink _delegate =
            new ModelFederationInitializerLink();
    private String _resourceName;

    /**
     * {@inheritDoc}
     */
    public void afterPropertiesSet() throws Exception {
        // Checked before any class path lookup, so a missing resourceName stops application
        // startup with a translated message.
        if (_resourceName == null) {
            String msg = TLNS.getMLMessage("clientapi.spring.non-null-resource-name-property").toString();
            throw new IllegalStateException(msg);
        }
        // The thread context loader is used so resources on the application's class path are
        // found, not only those visible to this library's own loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();

        MLMessage mlMsg = TLNS.getMLMessage("clientapi.spring.resource-name-lookup");
        mlMsg.addArgument(_resourceName);
        mlMsg.addArgument(loader);
        LOG.info(mlMsg);

        // getResources returns every match on the class path, so each jar carrying this name has
        // its queries registered. If nothing matches, nothing is registered and no error is
        // raised.
        Enumeration resources = loader.getResources(_resourceName);
        while (resources.hasMoreElements()) {
            URL resource = (URL) resources.nextElement();
            String description = resource.toString();
            InputStream stream = resource.openStream();
            try {
                mlMsg = TLNS.getMLMessage("clientapi.spring.registering-queries");
                mlMsg.addArgument(description);
                LOG.info(mlMsg);

                // Registration follows the class loader's enumeration order. The URL text doubles as
                // the source description.
                _delegate.registerQueryDefinitions(description, stream);
            } finally {
                stream.close();
            }
        }
    }

    /**
     * Sets the document access to use for reading the resource.
     *
     * @param da the new document access.
     */
    public void setDocumentAccess(DocumentAccess da) {
        _delegate.setDocumentAccess(da);
    }

    /**
     * Sets the name of the client query mapping resource. This is similar to the
     * <code>configLocations</code> property used to specify the location of Spring
     * XML files, and may contain wildcards.
     *
     * @param resourceName the new resource name.
     */
    public void setResourceName(String resourceName) {
        _resourceName = resourceName;
    }

}
