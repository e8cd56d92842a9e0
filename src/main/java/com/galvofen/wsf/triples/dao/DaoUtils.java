package com.galvofen.wsf.triples.dao;

import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.dao.converters.UnsupportedContentException;

/**
 * Helpers of the DAO layer.
 */
public final class DaoUtils {

    private DaoUtils() {
    }

    /**
     * @param uri a node of a model, as its URI; null for a blank node
     */
    public static CUri toUri(String uri) {
        if (null == uri) {
            throw new UnsupportedContentException("Blank nodes are not supported.");
        }
        return CUri.create(uri);
    }
}
