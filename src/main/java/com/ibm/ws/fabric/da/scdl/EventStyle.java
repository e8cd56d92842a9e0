package com.ibm.ws.fabric.da.scdl;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Which events a dynamic assembly component sends: none (0), events without the request
 * (1), or events with it (2).
 */
public enum EventStyle implements Enumerator {

    NONE(0, "none"),
    NO_PAYLOAD(1, "noPayload"),
    FULL_PAYLOAD(2, "fullPayload");

    private final int _value;
    private final String _literal;

    private EventStyle(int value, String literal) {
        _value = value;
        _literal = literal;
    }

    public int getValue() {
        return _value;
    }

    public String getName() {
        return name();
    }

    public String getLiteral() {
        return _literal;
    }

    @Override
    public String toString() {
        return _literal;
    }
}
