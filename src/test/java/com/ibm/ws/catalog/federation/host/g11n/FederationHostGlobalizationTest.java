package com.ibm.ws.catalog.federation.host.g11n;

import static org.junit.Assert.assertTrue;

import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.Translations;

import org.junit.Test;

public class FederationHostGlobalizationTest {
    /** The fixed-text tokens of the semql parser report a change of their text with these keys. */
    @Test
    public void tokenMessagesAreInTheBundle() {
        Translations tlns = FederationHostGlobalization.getTranslations();
        for (String token : new String[] {"tlcurly", "trcurly", "trparan"}) {
            String key = "host.sableccnode." + token + "-text-change-error";
            assertTrue(tlns.getSnippet(key, ULocale.ENGLISH).endsWith("cannot be changed."));
        }
    }
}
