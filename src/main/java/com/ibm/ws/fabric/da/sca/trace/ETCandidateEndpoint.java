/*
 * Captures one candidate item found while searching for endpoints, reading its endpoint, matching
 * score and tier once at construction. A reject reason is held either as plain text taken from the
 * item or as a keyed message set afterwards.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.da.types.Score;
import com.ibm.websphere.fabric.types.KeyedMessage;

import java.util.Iterator;

/**
 * A candidate endpoint encountered during the search for endpoints.
 * 
 */
public class ETCandidateEndpoint implements ETVisitable {

    private final ETEndpoint _endpoint;
    private final Score _score;
    private final int _tier;
    private String _rejectReasonMessage = null;
    private KeyedMessage _rejectReasonKeyedMessage = null;

    public ETCandidateEndpoint(CandidateItem endpoint) {
        _endpoint = new ETEndpoint(endpoint);
        _score = endpoint.getMatchingScore();
        _tier = endpoint.getTier();

        // Only the first reject reason is kept; when the item has no reasons the plain-text
        // message stays null.
        Iterator it = endpoint.getRejectReasons().iterator();
        if (it.hasNext()) {
            _rejectReasonMessage = (String) it.next();
        }
    }

    public ETEndpoint getEndpoint() {
        return _endpoint;
    }

    public Score getScore() {
        return _score;
    }

    public int getTier() {
        return _tier;
    }

    public String getRejectReasonMessage() {
        return _rejectReasonMessage;
    }

    public KeyedMessage getRejectReasonKeyedMessage() {
        return _rejectReasonKeyedMessage;
    }

    /**
     * Setting a keyed reason clears the plain-text one, so at most one form of the reason is
     * reported.
     */
    public void setRejectReasonKeyedMessage(KeyedMessage rejectReasonKeyedMessage) {
        _rejectReasonKeyedMessage = rejectReasonKeyedMessage;
        _rejectReasonMessage = null;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

}
