/* Stand-in for the process server's SCA client API: identifies one asynchronous call. */
package com.ibm.websphere.sca;

import java.io.Serializable;
import java.util.UUID;

public final class Ticket implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _id = UUID.randomUUID().toString();

    @Override
    public boolean equals(final Object o) {
        return o instanceof Ticket && _id.equals(((Ticket) o)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }

    @Override
    public String toString() {
        return "Ticket " + _id;
    }
}
