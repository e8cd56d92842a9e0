/*
 * Checks the static globalization holder in Resources. Reading the holder before it is set fails
 * with a message, and once a Globalization with the webapp bundle is set, getString fills
 * placeholders and getStrings splits a text around its placeholder. Each test keeps the former
 * holder value and an English thread locale in setUp, and tearDown puts both back.
 */
package com.galvofen.webapp.wlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.Globalization;
import com.ibm.ws.fabric.support.g11n.ThreadLocalLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ResourcesTest {
    private Globalization former;

    @Before
    public void setUp() {
        // getGlobalization throws IllegalStateException while nothing is set, so the saved value
        // is null in that case.
        try {
            former = Resources.getGlobalization();
        } catch (IllegalStateException notSetYet) {
            former = null;
        }
        ThreadLocalLocator.unprotectedSetThreadContext(ULocale.ENGLISH, null);
    }

    @After
    public void tearDown() {
        // The holder is static, so an instance setter is enough to restore it, including restoring
        // null.
        new Resources().setGlobalization(former);
        ThreadLocalLocator.unprotectedSetThreadContext(null, null);
    }

    @Test
    public void unconfiguredServiceIsReportedFromTheFallbackBundle() {
        new Resources().setGlobalization(null);
        try {
            Resources.getGlobalization();
            fail("no globalization service was set");
        } catch (IllegalStateException expected) {
            assertTrue(expected.getMessage().contains("globalization service is not configured"));
        }
    }

    @Test
    public void textsWithPlaceholders() {
        Globalization g11n = Globalization.newInstance();
        g11n.registerTranslationBundle("com.ibm.ws.fabric.webapp.g11n.support-webapp");
        new Resources().setGlobalization(g11n);

        // A String argument and an Integer argument fill the same placeholder in the same way.
        assertEquals("3 rows", Resources.getString("rows", "3"));
        assertEquals("4 rows", Resources.getString("rows", Integer.valueOf(4)));
        // An unknown key yields the key wrapped in exclamation marks, not an exception.
        assertEquals("!no-such-key!", Resources.getString("no-such-key", "3"));
        // The text under "page-size" is returned as the pieces on either side of its placeholder,
        // spaces kept.
        assertArrayEquals(new String[] {"Show ", " rows per page"}, Resources.getStrings("page-size"));
    }
}
