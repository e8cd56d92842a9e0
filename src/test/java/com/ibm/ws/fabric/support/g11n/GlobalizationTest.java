/*
 * Tests the globalization support against the testmsgs bundle, with English base and French texts.
 * Messages follow the locale of the thread context; translations see only bundles registered
 * before they are taken; Log writes in the default locale, not the thread's; the locale profile
 * and MLString choose patterns and text by locale. setUp fixes the default locale to English and
 * tearDown clears the thread context and restores the earlier default, so no test leaves locale
 * state to the next.
 */
package com.ibm.ws.fabric.support.g11n;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.icu.util.TimeZone;
import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.support.g11n.logging.LogFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.MissingResourceException;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GlobalizationTest {
    private static final String BUNDLE = "com.ibm.ws.fabric.support.g11n.testmsgs";
    private ULocale serverLocale;

    @Before
    public void setUp() {
        serverLocale = ULocale.getDefault();
        // The expected strings are English, and the log test relies on this default as the server
        // locale.
        ULocale.setDefault(ULocale.ENGLISH);
    }

    @After
    public void tearDown() {
        // Nulls clear the thread's locale and time zone set by a test.
        ThreadLocalLocator.unprotectedSetThreadContext(null, null);
        ULocale.setDefault(serverLocale);
    }

    private static Translations translations() {
        // Registration comes before getTranslations; translations taken earlier do not see the
        // bundle.
        Globalization g11n = Globalization.newInstance();
        g11n.registerTranslationBundle(BUNDLE);
        return g11n.getTranslations();
    }

    @Test
    public void messagesFollowTheThreadLocale() {
        Translations tlns = translations();
        Object[] args = new Object[] {"Ann", Integer.valueOf(3)};
        assertEquals("Hello Ann, you have 3 messages", tlns.getMessage("test.greeting", args));

        // With the thread locale set to Canadian French, the same call is expected in French.
        ThreadLocalLocator.unprotectedSetThreadContext(ULocale.CANADA_FRENCH, TimeZone.getDefault());
        assertEquals("Bonjour Ann, vous avez 3 messages", tlns.getMessage("test.greeting", args));
        // a key the French bundle lacks comes from the base bundle
        assertEquals("Plain text", tlns.getSnippet("test.plain"));

        // The arguments are added as strings; toString() uses the thread locale, toString(ULocale)
        // the given one.
        MLMessage msg = tlns.getMLMessage("test.greeting").addArgument("Bob").addArgument("2");
        assertEquals("Bonjour Bob, vous avez 2 messages", msg.toString());
        assertEquals("Hello Bob, you have 2 messages", msg.toString(ULocale.ENGLISH));
        assertEquals("test.greeting", msg.getKey());
    }

    @Test
    public void missingKeysAndLateBundles() {
        Globalization g11n = Globalization.newInstance();
        Translations before = g11n.getTranslations();
        g11n.registerTranslationBundle(BUNDLE);
        try {
            // before was taken before the bundle was registered, so the lookup fails with the
            // missing key.
            before.getSnippet("test.plain");
            fail("translations taken before the registration must not see the bundle");
        } catch (MissingResourceException expected) {
            assertEquals("test.plain", expected.getKey());
        }
        assertEquals("Plain text", g11n.getTranslations().getSnippet("test.plain"));
        // Unlike getSnippet, an MLMessage with an unknown key does not throw: it renders as the
        // key followed by its arguments in brackets.
        assertEquals("no.such.key [x]",
            g11n.getTranslations().getMLMessage("no.such.key", new Object[] {"x"}).toString());
    }

    @Test
    public void logWritesMessagesInTheServerLocale() {
        // commons-logging writes through log4j, which is on the class path
        final List<Object> written = new ArrayList<Object>();
        Logger logger = Logger.getLogger(GlobalizationTest.class);
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                written.add(event.getMessage());
            }
            public void close() {
            }
            public boolean requiresLayout() {
                return false;
            }
        };
        logger.addAppender(appender);
        try {
            Translations tlns = translations();
            Log log = LogFactory.getLog(GlobalizationTest.class, tlns);
            // The thread locale is French, yet the message below is expected in English, the
            // default locale set in setUp.
            ThreadLocalLocator.unprotectedSetThreadContext(ULocale.FRENCH, null);
            // The exception is passed along but the appender keeps only event.getMessage(), so the
            // list holds rendered text alone.
            log.error(tlns.getMLMessage("test.greeting").addArgument("Ann").addArgument("1"),
                new IllegalStateException());
            log.warn("plain");
            assertEquals(Arrays.asList("Hello Ann, you have 1 messages", "plain"), written);
        } finally {
            // Removed in finally so later logging through this logger is not collected.
            logger.removeAppender(appender);
        }
    }

    @Test
    public void localeProfileAndMultilingualText() {
        // GMT makes Date(0) fall on 1 January 1970, which the short US pattern M/d/yy renders as
        // 1/1/70.
        ThreadLocalLocator.unprotectedSetThreadContext(ULocale.US, TimeZone.getTimeZone("GMT"));
        LocaleProfile profile = Globalization.newInstance().getLocaleProfile();
        List<String> names = new ArrayList<String>(Arrays.asList("b", "B", null, "a"));
        java.util.Collections.sort(names, profile.getStandardComparator());
        // null sorts first, and for the same letter the lower case comes before the upper case.
        assertEquals(Arrays.asList(null, "a", "b", "B"), names);
        assertEquals("M/d/yy", profile.getDatePattern(java.text.DateFormat.SHORT));
        assertEquals("1/1/70",
            profile.getDateFormat(java.text.DateFormat.SHORT).format(new java.util.Date(0)));

        MLString label = new MLString();
        label.put(ULocale.ROOT, "root");
        label.put(ULocale.GERMAN, "Name");
        // GERMANY has no text of its own and falls back to GERMAN; JAPANESE and the thread's US
        // locale have none either and fall back to ROOT.
        assertEquals("Name", label.toString(ULocale.GERMANY));
        assertEquals("root", label.toString());
        assertTrue(label.toString(ULocale.JAPANESE).equals("root"));
    }
}
