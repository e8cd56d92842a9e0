package com.galvofen.wsf.model.service;

import java.net.URI;

/**
 * Names of the service ontology: applications, business services, endpoints, web services, channels and addresses.
 */
public final class ServiceOntology {

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/service#");

    /** The classes of the ontology. */
    public interface Classes {
        URI APPLICATION_SUITE_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/service#ApplicationSuite");
        URI APPLICATION_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/service#Application");
        URI BUSINESS_SERVICE_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/service#BusinessService");
        URI WEB_SERVICE_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/service#WebService");
        URI BASE_COST_MODIFIER_ENUMERATION_URI = URI.create("http://www.webifysolutions.com/2005/10/catalog/service#BaseCostModifier");
    }

    private ServiceOntology() {
    }
}
