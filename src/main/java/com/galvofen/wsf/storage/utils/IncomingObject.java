package com.galvofen.wsf.storage.utils;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.util.Map;
import java.util.Set;

/**
 * An object that comes into a store from elsewhere (such as a federated user sent along by a
 * replication source), with the values of its properties.
 */
public interface IncomingObject {

    CUri getSubject();

    /**
     * @return the values of each property the object brings, all of them.
     */
    Map<CUri, Set<TypedLexicalValue>> getPropertyValues();
}
