/*
 * Holds the settings for sending to an endpoint through a JMS destination: the connection factory
 * and destination names, the naming context factory and provider URL, the reply-to destination,
 * the message expiration and the delivery mode. The protocol is fixed by the constructor. Every
 * other field is set afterwards; the strings stay null until set.
 */
package com.galvofen.wsf.engine.mediation;

/**
 * An endpoint reached through a JMS destination.
 */
public class JmsAddress extends Address {

    private static final long serialVersionUID = 1L;

    private String _connectionFactoryName;
    private String _destinationName;
    private String _initialContextFactory;
    private String _providerUrl;
    private String _replyTo;
    private long _expiration;
    /** JMS non-persistent delivery (1) unless set. */
    private int _deliveryMode = 1;

    /**
     * The protocol goes to the Address constructor and is the only value given at construction.
     */
    public JmsAddress(MessageProtocol protocol) {
        super(protocol);
    }

    public String getConnectionFactoryName() {
        return _connectionFactoryName;
    }

    public void setConnectionFactoryName(String name) {
        _connectionFactoryName = name;
    }

    public String getDestinationName() {
        return _destinationName;
    }

    public void setDestinationName(String name) {
        _destinationName = name;
    }

    public String getInitialContextFactory() {
        return _initialContextFactory;
    }

    public void setInitialConextFactory(String factory) {
        _initialContextFactory = factory;
    }

    public String getProviderUrl() {
        return _providerUrl;
    }

    public void setProviderUrl(String url) {
        _providerUrl = url;
    }

    public String getReplyTo() {
        return _replyTo;
    }

    public void setReplyTo(String replyTo) {
        _replyTo = replyTo;
    }

    /**
     * @return the expiration of messages, in milliseconds; 0 for none
     */
    public long getExpiration() {
        return _expiration;
    }

    public void setExpiration(long expiration) {
        _expiration = expiration;
    }

    /**
     * @return the JMS delivery mode: 1 non-persistent, 2 persistent
     */
    public int getDeliveryMode() {
        return _deliveryMode;
    }

    /**
     * Any int is stored as given; nothing here limits it to 1 or 2.
     */
    public void setDeliveryMode(int deliveryMode) {
        _deliveryMode = deliveryMode;
    }

    public String toString() {
        // Only the factory and destination appear, so addresses that differ in other settings
        // print alike.
        return "JmsAddress[cf=" + _connectionFactoryName + ", dest=" + _destinationName + "]";
    }
}
