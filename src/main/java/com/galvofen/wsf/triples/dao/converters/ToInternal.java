/*
 * Declares the conversion of incoming changes and models into statement beans, with each subject,
 * predicate, object and partition resolved to its stored value row. The two loadObjectValue forms
 * differ only in whether the caller passes a datatype URI, turned into a profile, or the profile
 * itself.
 */
package com.galvofen.wsf.triples.dao.converters;

import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.support.jena.WrappedModel;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.triples.beans.ObjectBean;
import com.galvofen.wsf.triples.beans.StatementBean;
import com.galvofen.wsf.triples.beans.UriBean;
import com.galvofen.wsf.triples.beans.metadata.ValueTypeProfile;
import com.galvofen.wsf.triples.dao.InternalChanges;

import java.util.Set;

/**
 * Turns changes and models into statement beans, storing the values they use.
 */
public interface ToInternal {

    /**
     * A null partition gives the statements a null partition id.
     */
    InternalChanges toInternalChanges(TripleChanges changes, CUri partition);

    Set<StatementBean> createStatementBeans(WrappedModel content, CUri partition);

    ObjectBean loadObjectValue(TypedLexicalValue value, String xsdType);

    ObjectBean loadObjectValue(TypedLexicalValue value, ValueTypeProfile profile);

    UriBean loadPartitionValue(CUri partition);
}
