package com.ibm.websphere.fabric.da.context;

import com.ibm.ws.fabric.da.api.ContextLink;
import com.ibm.ws.fabric.da.api.ContextOperations;

import java.util.Map;

/**
 * Lets application code run a call in a context of its own: a child of the current context with
 * the given properties, completed when the call returns unless it is given a duration.
 */
public final class ContextComponentSupport {

    private ContextComponentSupport() {
    }

    /**
     * A call to run in a context.
     */
    public interface Invocation {
        Object invoke();
    }

    /**
     * The call and the context to run it in.
     */
    public static class InvocationParamBlock {
        private final Invocation _proxy;
        private final Map _selectionProperties;
        private final Map _otherProperties;
        private final long _durationInSeconds;

        /**
         * @param durationInSeconds how long the new context lives; 0 completes it when the call
         *   returns
         */
        public InvocationParamBlock(Invocation proxy, Map selectionProperties,
                Map otherProperties, long durationInSeconds) {
            _proxy = proxy;
            _selectionProperties = selectionProperties;
            _otherProperties = otherProperties;
            _durationInSeconds = durationInSeconds;
        }

        public Invocation getProxy() {
            return _proxy;
        }

        public Map getSelectionProperties() {
            return _selectionProperties;
        }

        public Map getOtherProperties() {
            return _otherProperties;
        }

        public long getDurationInSeconds() {
            return _durationInSeconds;
        }
    }

    /**
     * Runs the call in a new child context of the current one.
     *
     * @return what the call returns
     */
    public static Object invokeInContext(InvocationParamBlock block) {
        return operations().invokeInContext(block);
    }

    private static ContextOperations operations() {
        ContextOperations ops = ContextLink.getContextOperations();
        if (ops == null) {
            throw new IllegalStateException("No dynamic assembler context operations are registered");
        }
        return ops;
    }
}
