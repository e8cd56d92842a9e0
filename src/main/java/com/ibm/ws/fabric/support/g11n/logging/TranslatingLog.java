/*
 * Wraps a commons-logging log so that an MLMessage is rendered as text in the JVM's default ICU
 * locale before it is passed on, while any other message and every throwable go through unchanged.
 * Each logging method runs its message through text() and then calls the method of the same level
 * on the delegate. The is*Enabled checks answer straight from the delegate.
 */
package com.ibm.ws.fabric.support.g11n.logging;

import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.MLMessage;

/**
 * {@link Log} over a commons-logging log: a message given as an {@link MLMessage} is written in
 * the server's default locale; other messages are handed on as they are.
 */
final class TranslatingLog implements Log {
    private final org.apache.commons.logging.Log delegate;

    TranslatingLog(org.apache.commons.logging.Log delegate) {
        this.delegate = delegate;
    }

    /**
     * Chooses by message type alone; a null message is not an MLMessage, so it reaches the
     * delegate as null.
     */
    private Object text(Object message) {
        if (message instanceof MLMessage) {
            // The default locale is read on each call, so the text follows the server's locale
            // rather than the locale of the user the thread works for.
            return ((MLMessage) message).toString(ULocale.getDefault());
        }
        return message;
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return delegate.isWarnEnabled();
    }

    public boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }

    public boolean isFatalEnabled() {
        return delegate.isFatalEnabled();
    }

    /**
     * The message is rendered before the delegate decides whether the level is enabled, so an
     * MLMessage is formatted even when the level is off.
     */
    public void trace(Object message) {
        delegate.trace(text(message));
    }

    public void trace(Object message, Throwable t) {
        delegate.trace(text(message), t);
    }

    public void debug(Object message) {
        delegate.debug(text(message));
    }

    public void debug(Object message, Throwable t) {
        delegate.debug(text(message), t);
    }

    public void info(Object message) {
        delegate.info(text(message));
    }

    public void info(Object message, Throwable t) {
        delegate.info(text(message), t);
    }

    public void warn(Object message) {
        delegate.warn(text(message));
    }

    public void warn(Object message, Throwable t) {
        delegate.warn(text(message), t);
    }

    public void error(Object message) {
        delegate.error(text(message));
    }

    public void error(Object message, Throwable t) {
        delegate.error(text(message), t);
    }

    public void fatal(Object message) {
        delegate.fatal(text(message));
    }

    public void fatal(Object message, Throwable t) {
        delegate.fatal(text(message), t);
    }
}
