package com.galvofen.framework.model.changes;

/**
 * Replaces every value of a property by one value.
 */
public class ModifyChange extends ChangeOperation {

    @Override
    protected String getOperationName() {
        return "modify";
    }
}
