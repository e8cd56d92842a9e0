/*
 * Supplies the catalog's application suite class URI as the type this search pattern matches.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.model.service.ServiceOntology;

/**
 * A search pattern for ApplicationSuite instances.
 */
public final class ApplicationSuitePattern extends ResourcePattern {

    public String getTypeUri() {
        return ServiceOntology.Classes.APPLICATION_SUITE_URI.toString();
    }
}
