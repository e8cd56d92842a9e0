package com.galvofen.fabric.catalogstore;

import com.galvofen.wsf.support.encoding.UrlEncoder;

import java.net.URI;

/**
 * The things that describe namespaces in the catalog.
 */
public final class Namespaces {

    /** The subject space of the namespace things. */
    private static final String SUBJECT_SPACE = "fc://fabric/governance/namespace-inst#";

    private Namespaces() {
    }

    /**
     * @return the URI of the thing that describes a namespace: the same for the same namespace
     */
    public static URI getSubjectURIForNamespace(URI namespace) {
        return URI.create(SUBJECT_SPACE + UrlEncoder.urlEncode(namespace.toString()));
    }
}
