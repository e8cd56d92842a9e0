/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): an event could not be completed. */
package org.eclipse.hyades.logging.events.cbe;

public class CompletionException extends Exception {

    private static final long serialVersionUID = 1L;

    public CompletionException(final String message) {
        super(message);
    }
}
