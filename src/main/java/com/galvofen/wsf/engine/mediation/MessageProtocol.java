package com.galvofen.wsf.engine.mediation;

import java.io.Serializable;

/**
 * The protocol of the messages an address takes, as the catalog names it (e.g. "SOAP 1.1").
 */
public final class MessageProtocol implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _name;

    private MessageProtocol(String name) {
        _name = name;
    }

    /**
     * @param name the catalog's name of the protocol
     * @return the protocol, or null when the name is null or blank
     */
    public static MessageProtocol parse(String name) {
        if (null == name || name.trim().length() == 0) {
            return null;
        }
        return new MessageProtocol(name.trim());
    }

    public String getName() {
        return _name;
    }

    public boolean equals(Object o) {
        return o instanceof MessageProtocol && ((MessageProtocol) o)._name.equals(_name);
    }

    public int hashCode() {
        return _name.hashCode();
    }

    public String toString() {
        return _name;
    }
}
