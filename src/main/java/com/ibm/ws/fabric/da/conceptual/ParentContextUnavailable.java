/*
 * Because it extends ContextUnavailable, handlers catching ContextUnavailable also catch this.
 */
package com.ibm.ws.fabric.da.conceptual;

public class ParentContextUnavailable extends ContextUnavailable {
    
}
