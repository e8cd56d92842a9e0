/*
 * Holds a triple in three final fields behind a factory method, and derives equality, hash and
 * text form from all three parts, so arcs can be set members and map keys; Statement inherits all
 * of this.
 */
package com.galvofen.fabric.triples;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

/**
 * One triple: subject and predicate URIs and a typed lexical object. Arcs compare by value.
 */
public class Arc {

    private final CUri _subject;
    private final CUri _predicate;
    private final TypedLexicalValue _object;

    protected Arc(CUri subject, CUri predicate, TypedLexicalValue object) {
        _subject = subject;
        _predicate = predicate;
        _object = object;
    }

    public static Arc create(CUri subject, CUri predicate, TypedLexicalValue object) {
        return new Arc(subject, predicate, object);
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

    /**
     * Any Arc subclass passes the instanceof test, so a Statement equals a plain arc with the same
     * three parts. Every part must be non-null, or this call throws.
     */
    public boolean equals(Object o) {
        if (!(o instanceof Arc)) {
            return false;
        }
        Arc other = (Arc) o;
        return _subject.equals(other._subject) && _predicate.equals(other._predicate)
            && _object.equals(other._object);
    }

    /**
     * The predicate is weighted by 31 and combined with XOR, using the same three parts as equals.
     */
    public int hashCode() {
        return _subject.hashCode() ^ (31 * _predicate.hashCode()) ^ _object.hashCode();
    }

    public String toString() {
        return "<" + _subject + "> <" + _predicate + "> " + _object;
    }
}
