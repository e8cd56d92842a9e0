package com.ibm.ws.fabric.support.g11n.logging;

/**
 * A log of one class, with the translations of the part the class belongs to. Messages may be
 * plain objects or {@link com.ibm.ws.fabric.support.g11n.MLMessage}s; the latter are written in
 * the server's locale, whatever the locale of the user the thread works for. Being a
 * commons-logging log, it can be handed to code that takes one.
 */
public interface Log extends org.apache.commons.logging.Log {
}
