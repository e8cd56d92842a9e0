/*
 * Trace nodes hand themselves to the visitor's overload for their type.
 */
package com.ibm.ws.fabric.da.sca.trace;

public interface ETVisitable {
    void accept(ETVisitor visitor);
}
