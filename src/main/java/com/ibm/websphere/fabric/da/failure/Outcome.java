package com.ibm.websphere.fabric.da.failure;

/**
 * What an assembly error handler did with a failure.
 */
public enum Outcome {
    /** The handler left the failure as it is. */
    IGNORED,
    /** The handler dealt with the failure. */
    ERROR_HANDLED
}
