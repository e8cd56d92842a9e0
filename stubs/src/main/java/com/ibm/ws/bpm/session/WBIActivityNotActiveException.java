/* Stand-in for the process server's session API: no activity is active on the thread. */
package com.ibm.ws.bpm.session;

public class WBIActivityNotActiveException extends Exception {

    private static final long serialVersionUID = 1L;

    public WBIActivityNotActiveException(final String message) {
        super(message);
    }
}
