package com.galvofen.wsf.modelstore.changes.strategy.toplevel;

import com.galvofen.framework.model.changes.ChangeOperation;

import java.net.URI;

/**
 * Marks a property of a (top-level) thing as changed without changing its values: it travels
 * with the other operations of a change, and makes no change to the triples.
 */
public class TouchPropertyChange extends ChangeOperation {

    public TouchPropertyChange(URI subject, URI property) {
        setSubject(subject);
        setProperty(property);
    }

    @Override
    protected String getOperationName() {
        return "touch";
    }
}
