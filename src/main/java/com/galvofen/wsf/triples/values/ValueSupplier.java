package com.galvofen.wsf.triples.values;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.UriBean;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;

/**
 * Gives the stored row of a value, storing it first when it is new.
 */
public interface ValueSupplier {

    UriBean uriValueFor(CUri uri);

    ObjectBean valueFor(TypedLexicalValue value, ValueTypeProfile profile);
}
