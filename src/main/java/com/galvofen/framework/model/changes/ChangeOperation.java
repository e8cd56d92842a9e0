/*
 * Holds the subject, property and value shared by every change kind as settable fields, and builds
 * toString from them with a name each subclass supplies, giving text such as add <s> <p> v.
 */
package com.galvofen.framework.model.changes;

import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.net.URI;

/**
 * One change to one property of one thing.
 */
public abstract class ChangeOperation {

    private URI _subject;
    private URI _property;
    private TypedLexicalValue _value;

    public URI getSubject() {
        return _subject;
    }

    public void setSubject(URI subject) {
        _subject = subject;
    }

    public URI getProperty() {
        return _property;
    }

    public void setProperty(URI property) {
        _property = property;
    }

    public TypedLexicalValue getValue() {
        return _value;
    }

    public void setValue(TypedLexicalValue value) {
        _value = value;
    }

    /** @return the name of the operation in {@link #toString()}. */
    protected abstract String getOperationName();

    @Override
    public String toString() {
        // A null value makes the text end right after the property's closing bracket and a space.
        return getOperationName() + " <" + _subject + "> <" + _property + "> "
            + (null == _value ? "" : _value.toString());
    }
}
