/*
 * Context-update action tagged as context extraction; besides the inherited initial and updated
 * contexts, it holds the names of the extractor classes and dispatches visitors to the
 * extraction-specific visit overload.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;

import java.util.List;

/**
 * Represents the actions taken by a context extractor. This class is purely a trace model object.
 * 
 * 
 */
public class ETExtractContext<S, T> extends ETContextUpdates<S, T> {

    private List<String> _contextExtractorClassNames;

    public ETExtractContext(ETContext.Transformer<S> initialTransformer, ETContext.Transformer<T> updatedTransformer) {
        super(new KeyedMessage("ET_EXTRACT_CONTEXT"), initialTransformer, updatedTransformer);
    }

    public List<String> getContextExtractorClassNames() {
        return _contextExtractorClassNames;
    }

    /**
     * The list reference is kept rather than copied, so later changes made by the caller show in
     * the trace.
     */
    public void setContextExtractorClassNames(List<String> contextExtractorClassNames) {
        this._contextExtractorClassNames = contextExtractorClassNames;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
