package com.galvofen.wsf.triples.dao;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.UriBean;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;

/**
 * Access to the value tables.
 */
public interface IValueDao {

    /**
     * @return the row of that id; a missing row is an error.
     */
    ObjectBean load(Integer id, ValueTypeProfile profile);

    /**
     * @return the row of the value, or null when it is not stored.
     */
    ObjectBean load(TypedLexicalValue value, ValueTypeProfile profile);

    /**
     * Stores a value that is not stored yet.
     */
    ObjectBean save(TypedLexicalValue value, ValueTypeProfile profile);

    /**
     * @return the row of the value, stored first when needed.
     */
    ObjectBean forceLoad(TypedLexicalValue value, ValueTypeProfile profile);

    /**
     * Like forceLoad under the value lock, returning the row as read back.
     */
    ObjectBean forceReload(TypedLexicalValue value, ValueTypeProfile profile);

    /**
     * Stores the value under the value lock unless it is stored already.
     *
     * @return true when this call stored it.
     */
    boolean trySave(TypedLexicalValue value, ValueTypeProfile profile);

    UriBean loadUri(CUri uri);
}
