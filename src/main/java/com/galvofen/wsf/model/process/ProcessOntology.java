package com.galvofen.wsf.model.process;

import java.net.URI;

/**
 * Names of the process ontology: business ecosystems, networks, process suites, processes and flow
 * objects.
 */
public final class ProcessOntology {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/process#";

    /** The namespace of the ontology, ending in '#'. */
    public static final URI ONTOLOGY_NS_URI = URI.create(NS);

    private ProcessOntology() {
    }
}
