package com.ibm.ws.fabric.model.federation.link;

import com.galvofen.fabric.catalog.federation.FederatedQuery;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.impl.ModelAccessImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Registers query definitions (a properties file: each key the name of a query, its value the
 * query text) as the named queries of a model store and as federated queries, so that the model
 * store and the federated sources answer the same queries.
 */
public class ModelFederationInitializerLink {

    private DocumentAccess _documentAccess;

    public void setDocumentAccess(DocumentAccess documentAccess) {
        _documentAccess = documentAccess;
    }

    /**
     * @param source the name of the definitions, for messages
     * @param in the definitions; read to its end and closed
     */
    public void registerQueryDefinitions(String source, InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                bytes.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        ((ModelAccessImpl) _documentAccess.asModelAccess()).registerQueryDefinitions(source,
            new ByteArrayInputStream(bytes.toByteArray()));
        Properties definitions = new Properties();
        definitions.load(new ByteArrayInputStream(bytes.toByteArray()));
        for (String name : definitions.stringPropertyNames()) {
            FederatedQuery.registerDefinition(name, definitions.getProperty(name).trim());
        }
    }
}
