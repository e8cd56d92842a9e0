package com.galvofen.fabric.triples;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

/**
 * Selects arcs: every null part matches anything. A namespace restricts the subject's
 * namespace; a version restricts the match to the statements asserted at that version.
 */
public class StatementPattern {

    private final CUri _namespace;
    private final CUri _subject;
    private final CUri _predicate;
    private final TypedLexicalValue _object;
    private final Long _version;

    public StatementPattern(CUri subject, CUri predicate, TypedLexicalValue object) {
        this(null, subject, predicate, object, null);
    }

    public StatementPattern(CUri namespace, CUri subject, CUri predicate,
            TypedLexicalValue object, Long version) {
        _namespace = namespace;
        _subject = subject;
        _predicate = predicate;
        _object = object;
        _version = version;
    }

    public CUri getNamespace() {
        return _namespace;
    }

    public CUri getSubject() {
        return _subject;
    }

    public CUri getPredicate() {
        return _predicate;
    }

    public TypedLexicalValue getObject() {
        return _object;
    }

    public Long getVersion() {
        return _version;
    }
}
