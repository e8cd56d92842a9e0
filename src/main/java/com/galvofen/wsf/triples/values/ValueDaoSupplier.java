/*
 * Serves both the 6.2 and the 7.0 supplier interfaces by passing each call to the injected value
 * DAO: URIs go through loadUri, and typed values go through forceLoad with their profile.
 * setValueDao must be called before either lookup is used.
 */
package com.galvofen.wsf.triples.values;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.UriBean;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.dao.IValueDao;

/**
 * Supplies values straight from the value DAO, for both the 6.2 and the 7.0 store.
 */
public class ValueDaoSupplier
        implements ValueSupplier, com.galvofen.wsf.triples.v70.values.ValueSupplier {

    private IValueDao _valueDao;

    public UriBean uriValueFor(CUri uri) {
        return _valueDao.loadUri(uri);
    }

    public ObjectBean valueFor(TypedLexicalValue value, ValueTypeProfile profile) {
        return _valueDao.forceLoad(value, profile);
    }

    public void setValueDao(IValueDao valueDao) {
        _valueDao = valueDao;
    }
}
