/* Stand-in for the process server's session API: values that travel with the current activity, kept
 * in its data. */
package com.ibm.wsspi.bpm.session;

import com.ibm.ws.bpm.session.WBIActivityNotActiveException;
import com.ibm.ws.bpm.session.WBIReservedKeyException;
import com.ibm.ws.session.WBISessionManager;

public final class ContextPropagation {

    public static final ContextPropagation INSTANCE = new ContextPropagation();

    private ContextPropagation() {
    }

    public void set(final String key, final Object value) throws WBIReservedKeyException, WBIActivityNotActiveException {
        WBISessionManager.getInstance().getSessionContext().setData(key, value);
    }

    public Object get(final String key) throws WBIActivityNotActiveException {
        return WBISessionManager.getInstance().getSessionContext().getData(key);
    }
}
