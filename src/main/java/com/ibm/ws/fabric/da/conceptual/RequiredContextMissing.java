/*
 * Unchecked exception that narrowToRelevant declares when required context data is absent.
 */
package com.ibm.ws.fabric.da.conceptual;

public class RequiredContextMissing extends RuntimeException {
    
}
