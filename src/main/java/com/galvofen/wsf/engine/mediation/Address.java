package com.galvofen.wsf.engine.mediation;

import java.io.Serializable;

/**
 * Where the messages for an endpoint are sent.
 */
public abstract class Address implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MessageProtocol _protocol;

    protected Address() {
        this(null);
    }

    /**
     * @param protocol the protocol of the messages, or null
     */
    protected Address(MessageProtocol protocol) {
        _protocol = protocol;
    }

    /**
     * @return the protocol of the messages, or null when the address does not say
     */
    public MessageProtocol getMessageProtocol() {
        return _protocol;
    }
}
