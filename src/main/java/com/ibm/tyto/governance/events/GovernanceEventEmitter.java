package com.ibm.tyto.governance.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands governance events to the listeners registered with it, in the order they registered.
 */
public class GovernanceEventEmitter {

    private final List<GovernanceListener> _listeners =
        new CopyOnWriteArrayList<GovernanceListener>();

    public void register(GovernanceListener listener) {
        _listeners.add(listener);
    }

    public void fireGovernedCommit(GovernanceEvent event) {
        for (GovernanceListener listener : _listeners) {
            listener.onGovernedCommit(event);
        }
    }
}
