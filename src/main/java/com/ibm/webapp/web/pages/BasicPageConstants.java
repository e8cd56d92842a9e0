package com.ibm.webapp.web.pages;

/**
 * These are constants that a page may define to override defaults.
 */
public final class BasicPageConstants
{
    /**
     * Holds only constants; the private constructor prevents instances.
     */
    private BasicPageConstants() {
    }

    public static final String TIMEZONE_KEY = "ibm:timezone";
    public static final String LOCALE_KEY = "ibm:locale";
}
