/* Stand-in for the application server's security context manager: this host runs without
 * security, so an action run "as the system" simply runs on the calling thread. Only the members
 * the project calls. */
package com.ibm.ws.security.core;

import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

public final class ContextManagerFactory {

    private static final ContextManagerFactory INSTANCE = new ContextManagerFactory();

    private ContextManagerFactory() {
    }

    public static ContextManagerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return what the action returns
     * @throws PrivilegedActionException wrapping a checked exception of the action
     */
    public Object runAsSystem(PrivilegedExceptionAction action) throws PrivilegedActionException {
        try {
            return action.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new PrivilegedActionException(e);
        }
    }
}
