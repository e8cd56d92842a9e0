package com.ibm.websphere.fabric.da.plugin;

import com.ibm.websphere.fabric.da.failure.MediationFailure;
import com.ibm.websphere.fabric.da.failure.Outcome;

/**
 * A plugin told when the invocation of the selected endpoint failed. Handlers are asked in the order
 * they were added, until one handles the failure.
 */
public interface AssemblyErrorHandler {

    /** @return {@link Outcome#ERROR_HANDLED} if this handler dealt with the failed one-way call */
    Outcome handleOneWayFailure(MediationFailure failure);

    /** @return {@link Outcome#ERROR_HANDLED} if this handler dealt with the failed request-response call */
    Outcome handleTwoWayFailure(MediationFailure failure);
}
