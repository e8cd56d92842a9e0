/*
 * Unchecked exception that both routing methods declare when invoking an endpoint fails.
 */
package com.ibm.ws.fabric.da.conceptual;

public class CouldNotInvokeEndpoint extends RuntimeException {
    
}
