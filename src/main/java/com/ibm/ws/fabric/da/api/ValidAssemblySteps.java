package com.ibm.ws.fabric.da.api;

/**
 * The steps a request goes through in the dynamic assembler.
 */
public enum ValidAssemblySteps {
    ENTRY,
    EXTRACT_CONTEXT,
    BUILD_POLICY,
    POLICY_GUARD,
    FIND_CANDIDATES,
    FILTER_CANDIDATES,
    SELECT_ENDPOINT,
    INVOKE,
    CALL_RESPONSE_LISTENERS,
    FIRE_LEGACY_EVENT,
    CALL_EVENT_LISTENERS,
    ENDPOINT_NOT_FOUND,
    HANDLE_FAILURE,
    EXIT
}
