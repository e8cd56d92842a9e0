/*
 * Supplies the catalog's business service class URI as the type this search pattern matches.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.model.service.ServiceOntology;

/**
 * A search pattern for BusinessService instances.
 */
public final class BusinessServicePattern extends ResourcePattern {

    public String getTypeUri() {
        return ServiceOntology.Classes.BUSINESS_SERVICE_URI.toString();
    }
}
