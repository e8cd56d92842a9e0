package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.model.service.ServiceOntology;

/**
 * A search pattern for Application instances.
 */
public final class ApplicationPattern extends ResourcePattern {

    /**
     * Restricts pattern searches to instances of the catalog application class.
     */
    public String getTypeUri() {
        return ServiceOntology.Classes.APPLICATION_URI.toString();
    }
}
