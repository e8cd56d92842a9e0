/*
 * Context-update action tagged as a context update rather than an extraction; it adds no state to
 * the base class and dispatches to its own visitor overload.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;

public class ETUpdateContext<S, T> extends ETContextUpdates<S, T> {

    public ETUpdateContext(ETContext.Transformer<S> initialTransformer, ETContext.Transformer<T> updatedTransformer) {
        super(new KeyedMessage("ET_UPDATE_CONTEXT"), initialTransformer, updatedTransformer);
    }

    @Override
    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
