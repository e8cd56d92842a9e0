package com.galvofen.framework.model.changes;

/**
 * Removes a value from a property.
 */
public class RemoveChange extends ChangeOperation {

    @Override
    protected String getOperationName() {
        return "remove";
    }
}
