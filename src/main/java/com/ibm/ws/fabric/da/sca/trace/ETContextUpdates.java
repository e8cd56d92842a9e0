/*
 * Base trace action for steps that change a context: the initial and updated contexts are each
 * turned into ETContext entry sets by the transformer given for their type, and comparing the two
 * sets records whether anything changed. The initial context has to be set before the updated one,
 * because the comparison runs inside setUpdatedContext.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.types.trace.ETBaseAction;

/**
 * Base class for all actions that make use of a context object. This class acts as both a read model of a context updater but also a
 * visitable element of the ET model.
 * 
 * 
 */
public abstract class ETContextUpdates<S, T> extends ETBaseAction implements ETVisitable {
    private ETContext<S> _initialContext;
    private ETContext<T> _updatedContext;
    private ETModuleIdentification _moduleIdentification;
    private boolean _contextUpdated = false;
    private ETContext.Transformer<S> _initialTransformer;
    private ETContext.Transformer<T> _updatedTransformer;

    protected ETContextUpdates(KeyedMessage description, ETContext.Transformer<S> initialTransformer,
            ETContext.Transformer<T> updatedTransformer) {
        super(description);
        _initialTransformer = initialTransformer;
        _updatedTransformer = updatedTransformer;
    }

    public ETContext<?> getInitialContext() {
        return _initialContext;
    }

    public void setInitialContext(S initialContext) {
        _initialContext = new ETContext<S>(_initialTransformer, initialContext);
    }

    public ETContext<T> getUpdatedContext() {
        return _updatedContext;
    }

    /**
     * Compares with equals against the initial context; if the initial context was never set, the
     * comparison is against null and the flag becomes true. Once true, the flag stays true on
     * later calls.
     */
    public void setUpdatedContext(T updatedContext) {
        this._updatedContext = new ETContext<T>(_updatedTransformer, updatedContext);

        if (!_updatedContext.equals(_initialContext)) {
            _contextUpdated = true;
        }
    }

    public ETModuleIdentification getModuleIdentification() {
        return _moduleIdentification;
    }

    public void setModuleIdentification(String componentName, String portType, String operationName) {
        this._moduleIdentification = new ETModuleIdentification(componentName, portType, operationName);
    }

    public boolean isContextUpdated() {
        return _contextUpdated;
    }
}
