/*
 * Abstract context whose only operation derives an in-memory child context.
 */
package com.ibm.ws.fabric.da.conceptual;

public abstract class ConceptualContext {
    public abstract ConceptualContext createInMemoryChild();
}
