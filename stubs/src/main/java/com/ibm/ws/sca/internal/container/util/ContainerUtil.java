/* Stand-in for the process server's SCA container internals: helpers on the SCDL model. */
package com.ibm.ws.sca.internal.container.util;

import com.ibm.wsspi.sca.scdl.OperationType;

public final class ContainerUtil {

    private ContainerUtil() {
    }

    /** @return whether the operation is one-way: it has no output. */
    public static boolean isOneWayInvoke(final OperationType operationType) {
        return operationType.getOutputType() == null;
    }
}
