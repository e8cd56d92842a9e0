package com.galvofen.webapp.wlib;

import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.ThreadLocalLocator;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.Format;
import java.util.Comparator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * Application resources.  Intended to replace use of resource bundles for localized
 * strings, comparators, formatters, and other globalization support.
 */
public final class Resources {

  /**
   * Sets the globalization service to be used by the application.  Pushed in by
   * Spring configuration component.  Note that this shares state between Spring and
   * anything that uses this class, which is not ideal, but acceptable since the state
   * is inherently global anyway.
   *
   * @param g The globalization service
   */
  public void setGlobalization(Globalization g) {
    // An instance setter writing the static field, so one Spring-created instance configures every
    // static accessor here.
    toolsg11n = g;
  }

  /**
   * Returns the globalization service.  Usually used only to set up the globalization
   * environment (e.g. in a webapp request interceptor.)
   *
   * @return The globalization service.
   */
  public static Globalization getGlobalization() {
    if (toolsg11n == null) {
      throw new IllegalStateException(getFallbackBundle().getString("error-on-system-startup"));
    }
    return toolsg11n;
  }

  /**
   * Returns a resource bundle for the current thread's locale, for use in errors that
   * occur at system startup when the globalization service is not correctly configured.
   *
   * @return The resource bundle, ready for use.
   */
  public static ResourceBundle getFallbackBundle() {
    // Falls back to the JVM default locale when the thread has none, and loads through the context
    // class loader.
    ULocale locale = ThreadLocalLocator.getLocale();
    return ResourceBundle.getBundle("com.ibm.ws.fabric.webapp.g11n.support-webapp",
        locale != null ? locale.toLocale() : Locale.getDefault(), Thread.currentThread().getContextClassLoader());
  }

  /**
   * Returns a localized string for a key.
   *
   * @param key The string key.
   * @return The localized string.
   */
  public static String getString(String key) {
    // Unlike the overloads with arguments, a MissingResourceException here is not turned into the
    // !key! marker.
    return toolsg11n.getTranslations().getSnippet(key);
  }

  /**
   * Returns a localized string for a key.
   *
   * @param key The string key.
   * @param arg0 A single substitution argument.  Provides simple substitution on the
   *   by format string placeholder "{0}".
   * @return The localized string.
   */
  public static String getString(String key, String arg0) {
    try {
      String snippet = toolsg11n.getTranslations().getSnippet(key);
      // Only the first "{0}" is replaced; a missing key yields "!key!" instead of an exception.
      return StringUtils.replaceOnce(snippet, "{0}", arg0);
    } catch (MissingResourceException mre) {
      return "!" + key + "!";
    }
  }

  /**
   * Returns a localized string for a key.
   *
   * @param key The string key.
   * @param arg0 A substitution argument.  Provides simple substitution on the
   *   by format string placeholder "{0}".
   * @param arg1 A substitution argument.  Provides simple substitution on the
   *   by format string placeholder "{1}".
   * @return The localized string.
   */
  public static String getString(String key, String arg0, String arg1) {
    // use Commons over Globalization for this
    try {
      String snippet = toolsg11n.getTranslations().getSnippet(key);
      // Placeholders are replaced in order, so if arg0 contains "{1}" that text is what the next
      // step replaces. Example: "Row {0} of {1}" with "2", "9" gives "Row 2 of 9".
      snippet = StringUtils.replaceOnce(snippet, "{0}", arg0);
      return StringUtils.replaceOnce(snippet, "{1}", arg1);
    } catch (MissingResourceException mre) {
      return "!" + key + "!";
    }
  }

  /**
   * Returns a localized string for a key.
   *
   * @param key The string key.
   * @param arg0 A substitution argument.  Provides simple substitution on the
   *   by format string placeholder "{0}".
   * @param arg1 A substitution argument.  Provides simple substitution on the
   *   by format string placeholder "{1}".
   * @param arg2 A substitution argument.  Provides simple substitution on the
   *   by format string placeholder "{2}".
   * @return The localized string.
   */
  public static String getString(String key, String arg0, String arg1, String arg2) {
    // use Commons over Globalization for this
    try {
      String snippet = toolsg11n.getTranslations().getSnippet(key);
      snippet = StringUtils.replaceOnce(snippet, "{0}", arg0);
      snippet = StringUtils.replaceOnce(snippet, "{1}", arg1);
      return StringUtils.replaceOnce(snippet, "{2}", arg2);
    } catch (MissingResourceException mre) {
      return "!" + key + "!";
    }
  }

  /**
   * Returns a localized string for a key.
   *
   * @param key The string key.
   * @param args The substitution arguments.
   * @return The localized and formatted string.
   */
  public static String getString(String key, Object... args) {
    try {
      // Calls with one to three String arguments resolve to the overloads above; anything else,
      // such as non-String arguments, is formatted here by getMessage.
      return toolsg11n.getTranslations().getMessage(key, args);
    } catch (MissingResourceException mre) {
      return "!" + key + "!";
    }
  }

  /**
   * Returns a comparator to use when sorting a list of strings for display.
   *
   * @return The comparator.
   */
  public static Comparator getComparator() {
    return toolsg11n.getLocaleProfile().getStandardComparator();
  }

  /**
   * Returns the pattern for a date format.
   *
   * @return The pattern for short formatting of a date.
   */
  public static String getDatePattern() {
    // Short style is used for the input pattern and input format, while the display formatters
    // below use the default style.
    return toolsg11n.getLocaleProfile().getDatePattern(DateFormat.SHORT);
  }

  /**
   * Retrieves a format to be used for date input in this locale.
   *
   * @return The input format.
   */
  public static Format getDateInputFormat() {
    return toolsg11n.getLocaleProfile().getDateFormat(DateFormat.SHORT);
  }

  /**
   * Returns the default formatter to use when formatting dates for display.
   *
   * @return The default date formatter.
   */
  public static Format getDateFormat() {
    return toolsg11n.getLocaleProfile().getDateFormat(DateFormat.DEFAULT);
  }

  /**
   * Returns the default formatter to use when formatting time-only values for display.
   *
   * @return The default time formatter.
   */
  public static Format getTimeFormat() {
    return toolsg11n.getLocaleProfile().getTimeFormat(DateFormat.DEFAULT);
  }

  /**
   * Returns the default formatter to use when formatting date-time values for display.
   *
   * @return The default date-time formatter.
   */
  public static Format getDateTimeFormat() {
    return toolsg11n.getLocaleProfile().getDateTimeFormat(DateFormat.DEFAULT);
  }

  /**
   * Returns the default formatter to use when formatting numbers for display.
   *
   * @return The default number formatter.
   */
  public static Format getNumberFormat() {
    return toolsg11n.getLocaleProfile().getNumberFormat();
  }

  /**
   * Sets up the globalization service context for a request.  Intended for use by the
   * controller servlet.
   *
   * @param request The servlet request.
   */
  public static void setupRequest(HttpServletRequest request) {
    // The guard avoids building the message when FINE logging is off. The thread's locale then
    // comes from the request, while its time zone is always the server default.
    if (LOG.isLoggable(Level.FINE)) {
      LOG.log(Level.FINE, "set up request for servlet path: " + request.getServletPath());
    }

    // PENDING: have resolver translate from ambiguous Locale object to
    // unambitious ULocale object.  For now, just assume they're consistent.
    ThreadLocalLocator.unprotectedSetThreadContext(new ULocale(request.getLocale().toString()),
        TimeZone.getDefault());

    // explicitly override the request encoding for UTF-8
    try {
      // The servlet API ignores this once parameters or the body have been read, so it must run
      // before anything reads them.
      request.setCharacterEncoding("UTF-8");
    } catch (UnsupportedEncodingException e) {
      // will never occur
    }
  }

  /**
   * Retrieves a string split on its place holders for use in situations where skins
   * need to take control of layout.
   *
   * @param key The key.
   * @return the split substrings.
   */
  public static String[] getStrings(String key) {
    // Splits around every "{n}", and "{}" too. Example: "Show {0} rows" gives ["Show ", " rows"];
    // "Show {0}" gives only ["Show "] because String.split drops trailing empty strings.
    return getString(key).split("\\{[0-9]*\\}");
  }

  /**
   * Null until setGlobalization runs.
   */
  private static Globalization toolsg11n; 

  private static final Logger LOG = Logger.getLogger(Resources.class.getName());  
}
