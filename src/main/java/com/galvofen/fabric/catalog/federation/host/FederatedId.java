package com.galvofen.fabric.catalog.federation.host;

import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.wsf.support.encoding.UrlEncoder;

import java.net.URI;

/**
 * The URIs that the federation host gives the objects of federated sources: the name of the
 * source as path and the object's local id as fragment, each URL-encoded.
 */
public final class FederatedId {

    /** The URIs of federated objects begin with it. */
    public static final String FEDERATED_SPACE = "fc://federation/";

    private FederatedId() {
    }

    public static boolean isInFederatedSpace(String uri) {
        return null != uri && uri.startsWith(FEDERATED_SPACE);
    }

    /** @return the URI of an object of a source */
    public static URI create(String sourceName, LocalId id) {
        return URI.create(new UrlEncoder("fc", "federation").appendPath(sourceName)
            .appendFragment(id.getValue()).toString());
    }

    /** @return the name of the source of an object's URI in the federated space */
    public static String getSourceName(String uri) {
        int id = uri.indexOf('#');
        return UrlEncoder.urlDecode(uri.substring(FEDERATED_SPACE.length(),
            id < 0 ? uri.length() : id));
    }

    /** @return the local id of an object's URI in the federated space */
    public static LocalId getLocalId(String uri) {
        return new LocalId(UrlEncoder.urlDecode(uri.substring(uri.indexOf('#') + 1)));
    }
}
