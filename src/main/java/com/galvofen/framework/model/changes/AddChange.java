package com.galvofen.framework.model.changes;

/**
 * Adds a value to a property.
 */
public class AddChange extends ChangeOperation {

    @Override
    protected String getOperationName() {
        return "add";
    }
}
