/*
 * Unchecked exception that endpoint filtration declares for an explicit abort of filtering.
 */
package com.ibm.ws.fabric.da.conceptual;

public class ExplicitAbort extends RuntimeException {
    
}
