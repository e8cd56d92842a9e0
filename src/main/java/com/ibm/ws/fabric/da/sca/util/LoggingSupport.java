package com.ibm.ws.fabric.da.sca.util;

import com.ibm.ws.ffdc.FFDCFilter;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Support class for logging.
 */
public abstract class LoggingSupport {

    /**
     * Resource bundle for localized messages. If it cannot be found, getLoggerSecurely falls back
     * to a plain logger.
     */
    private static final String BUNDLE_NAME = "com.ibm.ws.fabric.da.sca.g11n.dascamsgs";

    private final Logger _logger;

    /**
     * Constructor. Derives name of logger from class name.
     */
    public LoggingSupport() {
        // Uses the runtime class, so each subclass gets a logger named after itself rather than
        // after LoggingSupport.
        final String loggerName = getClass().getName();
        _logger = getLoggerSecurely(getClass().getName(), loggerName);
    }

    /**
     * Get a Logger for a caller securely.
     *
     * @param className of class of the caller
     * @return Logger
     */
    public static Logger getLoggerSecurely(final String className) {
        // The caller's class name is also used as the logger name.
        return getLoggerSecurely(className, className);
    }

    /**
     * Get a Logger for a caller securely.
     *
     * @param callerName - full name of class of the caller
     * @param loggerName - name of logger
     * @return Logger
     */
    public static Logger getLoggerSecurely(final String callerName, final String loggerName) {

        // Runs the logger and bundle lookup with this code's own permissions, so callers on the
        // stack need no logging permission under a security manager.
        return AccessController.doPrivileged(new PrivilegedAction<Logger>() {
            @Override
            public Logger run() {
                try {
                    // Throws MissingResourceException when the bundle cannot be loaded. "90" below
                    // is the probe id passed to FFDC.
                    return Logger.getLogger(loggerName, BUNDLE_NAME);
                } catch (MissingResourceException e) {
                    //FFDC.
                    FFDCFilter.processException(e, callerName, "90", this);

                    //Need to give the caller some sort of logger; a non-NLS enabled one is the
                    //next best thing.
                    return Logger.getLogger(loggerName);
                }
            }
        });
    }

    /**
     * Get the underlying {@link java.util.logging.Logger}.
     *
     * @return java.util.logging.Logger the java logger
     */
    protected Logger getLogger() {
        return _logger;
    }

    /**
     * Get the class name.
     *
     * @return String the class name
     */
    protected final String getClassName() {
        return this.getClass().getName();
    }

    /**
     * Whether the logger will log the passed level.
     *
     * @param level -
     * @return boolean
     */
    protected final boolean shouldLog(Level level) {
        // False when there is no logger, so callers can guard log calls without checking for null.
        return null != _logger && _logger.isLoggable(level);
    }

    /**
     * Whether messages at FINE level should be traced.
     * @return -
     */
    protected final boolean shouldTrace() {
        return shouldLog(Level.FINE);
    }

    /**
     * Log a message at FINE level. Note that use of this should only
     * be done when the caller has already established that tracing is enabled.
     *
     * @param msg to trace
     */
    protected void trace(String msg) {
        // No level check is done here. Guard with shouldTrace() so messages are not built when
        // FINE is off.
        _logger.log(Level.FINE, msg);
    }

    /**
     * Check if information messages should be produced.
     *
     * @return boolean
     */
    protected boolean isInfoEnabled() {
        return shouldLog(Level.INFO);
    }
}
