package com.galvofen.wsf.triples.util;

import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.UUIDGenerator;

import java.net.URI;

/**
 * Makes URIs for new things: a namespace followed by a random fragment.
 */
public class RandomUriGenerator {

    /**
     * @return a random fragment, which is also an XML name.
     */
    public String uniqueFragment() {
        return "i" + UUIDGenerator.generate().replace("-", "");
    }

    public URI uniqueUri(String namespace) {
        return CUri.create(CUri.create(namespace), uniqueFragment()).asUri();
    }

    public URI uniqueUri(URI namespace) {
        return uniqueUri(namespace.toString());
    }
}
