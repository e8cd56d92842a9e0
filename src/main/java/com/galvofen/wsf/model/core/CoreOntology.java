package com.galvofen.wsf.model.core;

import java.net.URI;

/**
 * Names of the core ontology: the annotations that other ontologies put on their classes and
 * properties, and knowledge assets.
 */
public final class CoreOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/core#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    /** The classes of the ontology. */
    public interface Classes {
        URI KNOWLEDGE_ASSET_URI = URI.create(NS + "KnowledgeAsset");
    }

    /** The properties of the ontology. */
    public interface Properties {
        URI ASSET_URI = URI.create(NS + "asset");
        URI KNOWLEDGE_ASSET_URI_URI = URI.create(NS + "knowledgeAssetUri");
        URI KNOWLEDGE_ASSET_STEREOTYPE_URI = URI.create(NS + "knowledgeAssetStereotype");
    }

    /** The annotations of the ontology. */
    public interface Annotations {
        URI TOPLEVEL_URI = URI.create(NS + "toplevel");
        URI ABSTRACT_URI = URI.create(NS + "abstract");
        URI ASSERTION_TYPE_URI = URI.create(NS + "assertionType");
        URI ASSERTION_COMPARATOR_URI = URI.create(NS + "assertionComparator");
        URI ASSERTION_PROPERTY_COMPARATOR_URI = URI.create(NS + "assertionPropertyComparator");
    }

    private CoreOntology() {
    }
}
