package com.ibm.ws.fabric.da.api;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.context.ContextComponentSupport;

import java.io.Serializable;

/**
 * The context operations the container offers application code.
 */
public interface ContextOperations {

    Serializable getCurrentContextId();

    Context getContext(Serializable id) throws ContextException;

    /**
     * @return the policy propagated to the current context, or null
     */
    CompositePolicy getPropagatedPolicy() throws ContextException;

    Object invokeInContext(ContextComponentSupport.InvocationParamBlock block);
}
