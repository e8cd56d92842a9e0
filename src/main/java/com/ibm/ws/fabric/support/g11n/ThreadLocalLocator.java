package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;

/**
 * Holds the locale and time zone of the user that the current thread works for. A web
 * application sets them per request (see {@link BaseLocaleInjector}); a thread that has none
 * works in the server's default locale and time zone.
 */
public final class ThreadLocalLocator {
    private static final ThreadLocal<ULocale> LOCALE = new ThreadLocal<ULocale>();
    private static final ThreadLocal<TimeZone> TIME_ZONE = new ThreadLocal<TimeZone>();

    private ThreadLocalLocator() {
        // static only
    }

    /**
     * @return the current thread's locale, or null if none is set
     */
    public static ULocale getLocale() {
        return LOCALE.get();
    }

    /**
     * @return the current thread's time zone, or null if none is set
     */
    public static TimeZone getTimeZone() {
        return TIME_ZONE.get();
    }

    /**
     * Sets the current thread's locale and time zone without keeping the previous ones; a caller
     * that needs them back reads them first. Null clears the value.
     *
     * @param locale the user's locale
     * @param timeZone the user's time zone
     */
    public static void unprotectedSetThreadContext(ULocale locale, TimeZone timeZone) {
        set(LOCALE, locale);
        set(TIME_ZONE, timeZone);
    }

    private static <T> void set(ThreadLocal<T> holder, T value) {
        if (value == null) {
            holder.remove();
        } else {
            holder.set(value);
        }
    }

    /**
     * @return the thread's locale, else the server's default locale
     */
    static ULocale currentLocale() {
        ULocale locale = getLocale();
        return locale != null ? locale : ULocale.getDefault();
    }

    /**
     * @return the thread's time zone, else the server's default time zone
     */
    static TimeZone currentTimeZone() {
        TimeZone zone = getTimeZone();
        return zone != null ? zone : TimeZone.getDefault();
    }
}
