/*
 * Immutable outcome of endpoint selection for the trace, made of a success flag, the chosen
 * endpoint and an error message. The constructor stores all three exactly as given and does not
 * check them against each other, so the caller decides which fields are meaningful when selection
 * fails.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.types.trace.ETBaseSummary;

/**
 * Summary of the results of selecting an endpoint for invocation.
 */
public class ETSelectionSummary extends ETBaseSummary implements ETVisitable {

    private final boolean _selectionSuccessful;
    private final ETEndpoint _selectedEndpoint;
    private final KeyedMessage _errorMessage;

    public ETSelectionSummary(boolean selectionSuccessful, ETEndpoint selectedEndpoint, KeyedMessage errorMessage) {
        super(new KeyedMessage("ET_SELECTION_SUMMARY"));
        this._selectionSuccessful = selectionSuccessful;
        this._selectedEndpoint = selectedEndpoint;
        this._errorMessage = errorMessage;
    }

    public boolean isSelectionSuccessful() {
        return _selectionSuccessful;
    }

    public ETEndpoint getSelectedEndpoint() {
        return _selectedEndpoint;
    }

    public KeyedMessage getErrorMessage() {
        return _errorMessage;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }
}
