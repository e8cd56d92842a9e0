package com.galvofen.framework.model;

import java.net.URI;

/**
 * Predicates the model store itself gives meaning to.
 */
public final class PredicateConstants {

    /** rdf:type: the class a thing is an instance of. */
    public static final URI TYPE_OF = URI.create("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");

    private PredicateConstants() {
    }
}
