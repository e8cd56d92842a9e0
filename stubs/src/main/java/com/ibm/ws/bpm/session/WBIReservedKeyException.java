/* Stand-in for the process server's session API: the key is reserved for the server's own data. */
package com.ibm.ws.bpm.session;

public class WBIReservedKeyException extends Exception {

    private static final long serialVersionUID = 1L;

    public WBIReservedKeyException(final String message) {
        super(message);
    }
}
