package com.galvofen.wsf.model.subscriber;

import java.net.URI;

/**
 * Names of the subscriber ontology: users, groups, organizations, roles and subscriber attributes.
 */
public final class SubscriberOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/subscriber#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        URI ORGANIZATION_URI = URI.create(NS + "Organization");
        URI ROLE_URI = URI.create(NS + "Role");
    }

    /** The properties of the ontology. */
    public interface Properties {
        URI FIRST_NAME_URI = URI.create(NS + "firstName");
        URI LAST_NAME_URI = URI.create(NS + "lastName");
        URI EMAIL_ADDRESS_URI = URI.create(NS + "emailAddress");
        URI REPRESENTS_MEMBER_URI = URI.create(NS + "representsMember");
    }

    private SubscriberOntology() {
    }
}
