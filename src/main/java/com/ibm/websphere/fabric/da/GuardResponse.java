package com.ibm.websphere.fabric.da;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a policy-based guard says of a request: go on (the continue response), or stop, with a
 * message for the administrator and error codes.
 */
public class GuardResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final GuardResponse CONTINUE = new GuardResponse(null, null);

    private final String _adminMessage;
    private final List<String> _errorCodes;

    /**
     * A response that stops the request.
     *
     * @param adminMessage why, for the administrator
     * @param errorCodes the guard's error codes; may be null
     */
    public GuardResponse(String adminMessage, List<String> errorCodes) {
        _adminMessage = adminMessage;
        _errorCodes = errorCodes == null
            ? Collections.<String>emptyList()
            : Collections.unmodifiableList(new ArrayList<String>(errorCodes));
    }

    /**
     * @return the response that lets the request go on
     */
    public static GuardResponse getContinueResponse() {
        return CONTINUE;
    }

    public String getAdminMessage() {
        return _adminMessage;
    }

    public List<String> getErrorCodes() {
        return _errorCodes;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GuardResponse)) {
            return false;
        }
        GuardResponse that = (GuardResponse) o;
        return (_adminMessage == null ? that._adminMessage == null : _adminMessage.equals(that._adminMessage))
            && _errorCodes.equals(that._errorCodes);
    }

    @Override
    public int hashCode() {
        return (_adminMessage == null ? 0 : _adminMessage.hashCode()) * 31 + _errorCodes.hashCode();
    }

    @Override
    public String toString() {
        return this == CONTINUE ? "continue" : _adminMessage + " " + _errorCodes;
    }
}
