package com.ibm.ws.fabric.da.sca.g11n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the dynamic assembler in the SCA container, from the bundle
 * {@code com.ibm.ws.fabric.da.sca.g11n.dascamsgs} (the one its loggers use), in the default locale.
 */
public final class DaScaMessages {

    private static final String BUNDLE_NAME = "com.ibm.ws.fabric.da.sca.g11n.dascamsgs";

    private DaScaMessages() {
    }

    /**
     * @param key the message's key in the bundle
     * @param args the values of the message's placeholders {0}, {1}, ...
     * @return the message with the values put in; for a key the bundle lacks, the key and the values
     */
    public static String getString(final String key, final Object... args) {
        final Locale locale = Locale.getDefault();
        String pattern;
        try {
            pattern = ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
        } catch (MissingResourceException e) {
            pattern = key;
            for (int i = 0; i < args.length; i++) {
                pattern += " {" + i + "}";
            }
        }
        return new MessageFormat(pattern, locale).format(args);
    }
}
