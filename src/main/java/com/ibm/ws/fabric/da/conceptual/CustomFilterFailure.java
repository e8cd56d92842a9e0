package com.ibm.ws.fabric.da.conceptual;

/**
 * Unchecked; thrown by a filter, it skips the remaining filters and routing.
 */
public class CustomFilterFailure extends RuntimeException {
    // I think this needs recovery? primarily around time-of-check:time-of-use?
    // but given "what can I send?" there is a significant risk of overstepping the line
}
