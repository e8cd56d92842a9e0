/*
 * Writes statements straight into the Model that WrappedModel.appender hands over; subjects,
 * predicates and URI objects are given as URI strings.
 */
package com.galvofen.support.jena;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import org.apache.jena.datatypes.TypeMapper;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;

/**
 * Adds statements to a {@link WrappedModel}.
 */
public final class StatementAppender {

    private final Model _model;

    StatementAppender(Model model) {
        _model = model;
    }

    public void appendUriRef(String subject, String predicate, String object) {
        _model.add(_model.createResource(subject), _model.createProperty(predicate),
            _model.createResource(object));
    }

    public void appendLiteral(String subject, String predicate, TypedLexicalValue object) {
        Literal literal;
        // A datatype wins over a language, so a value carrying both becomes a typed literal
        // without a language tag; getSafeTypeByName yields a datatype even for an unregistered
        // type URI.
        if (null != object.getType()) {
            literal = _model.createTypedLiteral(object.getLexicalForm(),
                TypeMapper.getInstance().getSafeTypeByName(object.getType()));
        } else if (null != object.getLanguage()) {
            literal = _model.createLiteral(object.getLexicalForm(), object.getLanguage());
        } else {
            literal = _model.createLiteral(object.getLexicalForm());
        }
        _model.add(_model.createResource(subject), _model.createProperty(predicate), literal);
    }
}
