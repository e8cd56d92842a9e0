/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.ibm.ws.fabric.engine.core.host;

public interface InvocationReporter {
}
