package com.galvofen.wsf.model.service;

import java.net.URI;

/**
 * Names of the service ontology: applications, business services, endpoints, web services,
 * channels and addresses.
 */
public final class ServiceOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/service#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        URI APPLICATION_SUITE_URI = URI.create(NS + "ApplicationSuite");
        URI APPLICATION_URI = URI.create(NS + "Application");
        URI BUSINESS_SERVICE_URI = URI.create(NS + "BusinessService");
        URI WEB_SERVICE_URI = URI.create(NS + "WebService");
        URI BASE_COST_MODIFIER_ENUMERATION_URI = URI.create(NS + "BaseCostModifier");
    }

    private ServiceOntology() {
    }
}
