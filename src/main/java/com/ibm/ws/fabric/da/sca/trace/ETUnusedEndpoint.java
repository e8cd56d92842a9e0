/*
 * Records an endpoint that was passed over during selection, with an optional keyed rejection
 * reason; the supplied transformer turns the endpoint, of caller-chosen type T, into an
 * ETSourceInfo. ETSelectEndpoint relies on that source info to drop an unused entry that matches
 * the selected endpoint.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;

/**
 * An unused endpoint, including the address of the endpoint and the reason it was not used.
 * 
 */
public class ETUnusedEndpoint<T> implements ETVisitable {
    private final ETSourceInfo _sourceInfo;
    private final KeyedMessage _rejectionReason;

    public abstract static class Transformer<T> {
        abstract public ETSourceInfo buildSourceInfo(T endpoint);
    }

    public ETUnusedEndpoint(Transformer<T> transformer, T endpoint, String rejectionReasonKey, String rejectionReasonSubstitution) {
        // A null key means there is no reason at all, and any substitution is then ignored; a key
        // with a null substitution yields a message with no arguments.
        if (rejectionReasonKey != null) {
            _rejectionReason = new KeyedMessage(rejectionReasonKey);
            if (rejectionReasonSubstitution != null) {
                _rejectionReason.addArgument(rejectionReasonSubstitution);
            }
        }
        else {
            _rejectionReason = null;
        }

        _sourceInfo = transformer.buildSourceInfo(endpoint);
    }

    public ETSourceInfo getSourceInfo() {
        return _sourceInfo;
    }

    public KeyedMessage getRejectionReason() {
        return _rejectionReason;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof ETUnusedEndpoint)) {
            return false;
        }

        ETUnusedEndpoint other = (ETUnusedEndpoint) o;
        return other.getSourceInfo().equals(getSourceInfo());
    }

    @Override
    public final int hashCode() {
        return getSourceInfo().hashCode();
    }
}
