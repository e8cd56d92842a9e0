package com.ibm.ws.fabric.types.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.websphere.fabric.types.Moment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The execution trace of one request through the dynamic assembler: when it started, the actions
 * taken in their order, the summaries, and whether (and why) it failed.
 */
public class ETReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Moment _startTime;
    private final List<ETBaseAction> _actions = new ArrayList<ETBaseAction>();
    private final List<ETBaseSummary> _summaries = new ArrayList<ETBaseSummary>();
    private boolean _failure;
    private KeyedMessage _failureMessage;
    private String _failureMessageString;

    public ETReport(Moment startTime) {
        _startTime = startTime;
    }

    public Moment getStartTime() {
        return _startTime;
    }

    public boolean isFailure() {
        return _failure;
    }

    public void setFailure(boolean failure) {
        _failure = failure;
    }

    /**
     * @return why the request failed, as a message to localize, or null
     */
    public KeyedMessage getFailureMessage() {
        return _failureMessage;
    }

    public void setFailureMessage(KeyedMessage failureMessage) {
        _failureMessage = failureMessage;
    }

    /**
     * @return why the request failed, as plain text, or null
     */
    public String getFailureMessageString() {
        return _failureMessageString;
    }

    public void setFailureMessageString(String failureMessage) {
        _failureMessageString = failureMessage;
    }

    public void addAction(ETBaseAction action) {
        _actions.add(action);
    }

    /**
     * @return the actions in the order they were taken; removing from it removes them
     */
    public List<ETBaseAction> getActions() {
        return _actions;
    }

    /**
     * @return the first action of the given class, or null
     */
    public <T extends ETBaseAction> T getAction(Class<T> type) {
        return first(_actions, type);
    }

    public void addSummary(ETBaseSummary summary) {
        _summaries.add(summary);
    }

    /**
     * @return the summaries; removing from it removes them
     */
    public List<ETBaseSummary> getSummaries() {
        return _summaries;
    }

    /**
     * @return the first summary of the given class, or null
     */
    public <T extends ETBaseSummary> T getSummary(Class<T> type) {
        return first(_summaries, type);
    }

    private static <T> T first(List<?> items, Class<T> type) {
        for (Object item : items) {
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }
}
