/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): completes events with data of the environment before they are sent. */
package org.eclipse.hyades.logging.events.cbe;

public interface ContentHandler {

    void completeEvent(CommonBaseEvent event) throws CompletionException;
}
