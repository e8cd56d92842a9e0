package com.ibm.ws.fabric.da.sca.util;

import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;

/**
 * Utilities to help classify Throwables.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
        //Not instantiated.
    }

    /**
     * Re-throw the passed throwable if it is one of those that should not be caught, because doing so can prevent
     * normal JVM functionality and mask the actual problem (e.g. ThreadDeath, OutOfMemoryError).
     *
     * @param t -
     */
    public static void rethrowUnrecoverable(Throwable t) {
        // Only these two are rethrown. Any other throwable, including null, returns normally so
        // the caller can go on handling it.
        if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        }
        if (t instanceof OutOfMemoryError) {
            throw (OutOfMemoryError) t;
        }
    }

    /**
     * Rethrow the passed Throwable if it is either an Error or a RuntimeException. If it is neither of these, the
     * method returns normally.
     */
    public static void rethrowIfUnchecked(Throwable t) {
        // Checked exceptions and null fall through, so after this call the caller only has checked
        // exceptions left to deal with.
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        }
    }

    /**
     * Throw an Error if the passed Throwable is something other than one of the good, old-fashioned Java Errors or
     * Exceptions. If a Throwable is caught and none of the catch blocks match it (except for Throwable and
     * Object), it is considered "unconventional".  Rethrow it by wrapping it in an Error.
     *
     * @param t -
     */
    public static void throwIfUnconventional(Throwable t) {
        // Null counts as conventional, so nothing is thrown.
        if (null == t) {
            return;
        }
        if (t instanceof Error) {
            return;
        }
        if (t instanceof Exception) {
            return;
        }
        // Reached only by Throwable subclasses that extend neither Error nor Exception. The
        // original is kept as the cause.
        throw new Error(DaScaMessages.getString("UNCONVENTIONAL_THROWABLE", t.getClass().getName()), t);
    }

    /**
     * Throw an Error indicating the the assumption made cannot hold/has been violated.
     */
    public static void throwAssumptionViolated() {
        throw new Error(DaScaMessages.getString("DEVELOPER_ASSUMPTION_VIOLATED"));
    }

    /**
     * To be used in assert statements: <pre><code>
     * assert condition != null : "the condition must not be null @ " + ExceptionUtil.getCurrentLineNumber();
     * </code></pre>
     *
     * @return the string representation of the current line number.
     */
    public static String getCurrentLineNumber() {
        // Index 2 skips the frames for getStackTrace and for this method, so the number is the
        // caller's line. Calling this through another helper would report that helper's line
        // instead.
        return String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber());
    }
}
