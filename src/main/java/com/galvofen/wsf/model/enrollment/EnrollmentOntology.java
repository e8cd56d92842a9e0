package com.galvofen.wsf.model.enrollment;

import java.net.URI;

/**
 * Names of the enrollment ontology: enrollments of organizations in services and subscriptions of
 * users.
 */
public final class EnrollmentOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/enrollment#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        URI SUBSCRIPTION_URI = URI.create(NS + "Subscription");
    }

    private EnrollmentOntology() {
    }
}
