package com.galvofen.wsf.engine.policy;

import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;

/**
 * Computes the policy in force for a request's context.
 */
public interface PolicyManager {

    /**
     * @param context the policy context of a request
     * @return the assertions of the policies that apply to the context at its moment
     * @throws InvalidContextException when the context cannot be read as policy coordinates
     * @throws PolicyException when the policies cannot be composed
     */
    Policy buildPolicy(Context context) throws PolicyException, InvalidContextException;
}
