package com.ibm.tyto.governance.conflicts;

/**
 * A governed commit touches a top-level object that another active change set holds.
 */
public class GovernanceConflictException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GovernanceConflictException(String message) {
        super(message);
    }
}
