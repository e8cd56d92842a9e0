/*
 * Passes context operations to a Dynamic Assembler server reached through one shared server link,
 * and reads the current context id from that link's context manager. invokeInContext runs a call
 * inside a new child of the current context. It first reloads the current context and takes its id
 * as the parent. createContext then creates the child on the server and gives it the selection and
 * other properties, plus a duration when one is set. The proxy is invoked after a flush, and the
 * child is completed afterwards only when no duration was given.
 */
package com.ibm.ws.fabric.da.sca.context;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.context.ContextComponentSupport;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.ContextOperations;
import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.sca.link.DaServerLink;

import java.io.Serializable;
import java.util.Map;

/**
 *
 * Implementation of {@link ContextOperations} which operates against
 * the Fabric Dynamic Assembler context operations.
 */
public class ContextOperationsImpl implements ContextOperations {

    /**
     * Shared by every instance, so all methods reach the same server and context manager.
     */
    private static final DaServerLink LINK = DaServerLink.getInstance();

    /** {@inheritDoc} */
    @Override
    public Serializable getCurrentContextId() {
        DaContextManager dcm = LINK.getContextManager();
        // The reload comes first, so the returned id reflects the latest context data rather than
        // a stale cached value.
        dcm.reloadCurrentContext(null); //ensure the context data is current
        return dcm.getCurrentContextId();
    }

    /** {@inheritDoc} */
    @Override
    public Context getContext(Serializable id) throws ContextException {
        // Makes no server call here; it only wraps the given id with the shared link.
        return new ContextImpl(id, LINK);
    }

    @Override
    public CompositePolicy getPropagatedPolicy() throws ContextException {
        DynamicAssembler da = LINK.getServer();
        com.ibm.websphere.fabric.types.Context contextWithPPAttachment =
                da.getContext(getCurrentContextId(), new Serializable[]{"PROPAGATED_POLICY_CTX_KEY"});
        return (CompositePolicy)
                contextWithPPAttachment.getAttachment("PROPAGATED_POLICY_CTX_KEY");
    }

    /**
     * Creates a child of parentCtxId on the server, merges the property maps into a wrapper, and
     * writes the merged set back to the server in one call.
     */
    private Serializable createContext(
        final Serializable parentCtxId,
        final Map selectionProperties,
        final Map otherProperties,
        final long durationInSeconds) {
        try {
            DynamicAssembler da = LINK.getServer();
            Serializable contextId = da.createContext(parentCtxId);
            ContextImpl ctx = new ContextImpl(contextId, LINK);
            // Null maps are skipped; selection properties are merged before the other properties.
            if (selectionProperties != null)
                ctx.mergeCustomProperties(selectionProperties);
            if (otherProperties != null)
                ctx.mergeCustomProperties(otherProperties);
            da.setContextProperties(contextId, ctx.getCustomProperties());
            // Zero means no duration is set on the server; invokeInContext then completes the
            // context itself once the call returns.
            if (0 != durationInSeconds) {
                da.setContextDuration(contextId, durationInSeconds);
            }
            return contextId;
        } catch (ContextException ex) {
            // Wraps the checked ContextException so callers need not declare it.
            throw new ServiceRuntimeException(ex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public Object invokeInContext(ContextComponentSupport.InvocationParamBlock ipb) {
        DaContextManager dcm = LINK.getContextManager();
        dcm.reloadCurrentContext(null); //ensure current ctx is up to date
        Serializable parentCtxId = dcm.getCurrentContextId();

        Serializable contextId =
            createContext(parentCtxId, ipb.getSelectionProperties(), ipb.getOtherProperties(),
                ipb.getDurationInSeconds());

        // Runs after the child context exists and before the proxy is invoked.
        dcm.flushContextData(null);
        try {
            return ipb.getProxy().invoke();
        } finally {
            //ensure we switch to the old context before completing the one we just created
            if (0 == ipb.getDurationInSeconds()) {
                // With a non-zero duration this block is skipped and the child context stays open
                // after the call.
                dcm.reloadCurrentContext(null);
                completeContext(contextId);
                dcm.flushContextData(null);
            }
        }
    }

    private void completeContext(Serializable contextId) {
        try {
            DynamicAssembler da = LINK.getServer();
            da.completeContext(contextId);
        } catch (ContextException ex) {
            // Same wrapping as in createContext.
            throw new ServiceRuntimeException(ex);
        }
    }
}
