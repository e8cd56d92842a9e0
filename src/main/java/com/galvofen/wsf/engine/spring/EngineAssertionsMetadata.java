/*
 * Answers assertion and property metadata lookups for AssertionsMetadata. Each lookup converts the
 * type URI string to a URI and queries the metadata registry reached through the injected
 * DocumentAccess, so setDocumentAccess must be called before either lookup.
 */
package com.galvofen.wsf.engine.spring;

import com.ibm.ws.fabric.policy.host.AssertionsMetadata;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.wsf.modelstore.DocumentAccess;

import java.net.URI;

public class EngineAssertionsMetadata extends AssertionsMetadata {

    private volatile DocumentAccess _documentAccess;

    /* (non-Javadoc)
     * @see com.ibm.ws.fabric.policy.host.AssertionsMetadata#getClassInfo(java.lang.String)
     */
    @Override
    protected ClassInfo getClassInfo(String assertionTypeUri) {
        MetadataRegistry registry = useMetadataRegistry();
        // URI.create throws IllegalArgumentException for a string that is not a valid URI.
        return registry.getClassInfo(URI.create(assertionTypeUri));
    }

    /* (non-Javadoc)
     * @see com.ibm.ws.fabric.policy.host.AssertionsMetadata#getPropertyInfo(java.lang.String)
     */
    @Override
    protected PropertyInfo getPropertyInfo(String propertyTypeUri) {
        MetadataRegistry registry = useMetadataRegistry();
        return registry.getPropertyInfo(URI.create(propertyTypeUri));
    }

    private MetadataRegistry useMetadataRegistry() {
        // The registry is fetched anew on each lookup rather than cached.
        return _documentAccess.asModelAccess().getMetadataRegistry(-1L);
    }

    public void setDocumentAccess(DocumentAccess documentAccess) {
        _documentAccess = documentAccess;
    }
}
