package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of a set of registered bundles, looked up by key in the current user's locale
 * (see {@link ThreadLocalLocator}) or in a given one. The bundles are searched in the order they
 * were registered; the first one holding the key gives the text.
 */
public final class Translations {
    private static final ResourceBundle.Control NO_FALLBACK =
        ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT);

    private final List<Bundle> bundles;

    Translations(List<Bundle> bundles) {
        this.bundles = bundles;
    }

    /**
     * Returns the text of a key, with no argument substitution.
     *
     * @param key the message key
     * @return the text in the current user's locale
     * @throws MissingResourceException if no registered bundle holds the key
     */
    public String getSnippet(String key) {
        return getSnippet(key, ThreadLocalLocator.currentLocale());
    }

    /**
     * Returns the text of a key in the given locale, with no argument substitution.
     *
     * @param key the message key
     * @param locale the locale
     * @return the text
     * @throws MissingResourceException if no registered bundle holds the key
     */
    public String getSnippet(String key, ULocale locale) {
        Locale loc = locale.toLocale();
        List<String> names = new ArrayList<String>();
        for (Bundle bundle : bundles) {
            names.add(bundle.baseName);
            ResourceBundle rb;
            try {
                rb = ResourceBundle.getBundle(bundle.baseName, loc, bundle.loader, NO_FALLBACK);
            } catch (MissingResourceException mre) {
                continue;
            }
            if (rb.containsKey(key)) {
                return rb.getString(key);
            }
        }
        throw new MissingResourceException("No message for key " + key + " in " + names,
            String.valueOf(names), key);
    }

    /**
     * Returns the text of a key with its {@code {n}} placeholders filled by the arguments.
     *
     * @param key the message key
     * @param args the arguments; may be null
     * @return the message in the current user's locale
     * @throws MissingResourceException if no registered bundle holds the key
     */
    public String getMessage(String key, Object[] args) {
        return getMessage(key, args, ThreadLocalLocator.currentLocale());
    }

    /**
     * Returns the text of a key in the given locale with its placeholders filled. Arguments that
     * are multilingual ({@link MLMessage}, {@link MLString}) are written in the same locale.
     *
     * @param key the message key
     * @param args the arguments; may be null
     * @param locale the locale
     * @return the message
     * @throws MissingResourceException if no registered bundle holds the key
     */
    public String getMessage(String key, Object[] args, ULocale locale) {
        String pattern = getSnippet(key, locale);
        Object[] values = args == null ? new Object[0] : args.clone();
        for (int i = 0; i < values.length; i++) {
            if (values[i] instanceof MLMessage) {
                values[i] = ((MLMessage) values[i]).toString(locale);
            } else if (values[i] instanceof MLString) {
                values[i] = ((MLString) values[i]).toString(locale);
            }
        }
        return new MessageFormat(pattern, locale).format(values);
    }

    /**
     * @param key the message key
     * @return a message for the key, written in the locale asked for when it is shown
     */
    public MLMessage getMLMessage(String key) {
        return new MLMessage(this, key);
    }

    /**
     * @param key the message key
     * @param args the message arguments
     * @return a message for the key, written in the locale asked for when it is shown
     */
    public MLMessage getMLMessage(String key, Object[] args) {
        MLMessage msg = new MLMessage(this, key);
        if (args != null) {
            for (Object arg : args) {
                msg.addArgument(arg);
            }
        }
        return msg;
    }

    /**
     * A registered bundle: its base name and the class loader that finds it.
     */
    static final class Bundle {
        final String baseName;
        final ClassLoader loader;

        Bundle(String baseName, ClassLoader loader) {
            this.baseName = baseName;
            this.loader = loader;
        }
    }
}
