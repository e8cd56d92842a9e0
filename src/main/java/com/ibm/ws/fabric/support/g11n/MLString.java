package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.util.ULocale;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A text held in several languages, e.g. the labels of one catalog object. A locale gets its own
 * text, else that of its nearest parent locale (en_US, en, root), else the first text put in.
 */
public class MLString {
    private final Map<ULocale, String> texts = new LinkedHashMap<ULocale, String>();

    /**
     * Sets the text of a locale; the root locale holds the text that has no language.
     *
     * @param locale the locale of the text
     * @param text the text
     */
    public void put(ULocale locale, String text) {
        texts.put(locale, text);
    }

    /**
     * @return the text for the current user's locale (see {@link ThreadLocalLocator})
     */
    @Override
    public String toString() {
        return toString(ThreadLocalLocator.currentLocale());
    }

    /**
     * @param locale the wanted locale
     * @return the text for that locale, or "" if no text is held
     */
    public String toString(ULocale locale) {
        for (ULocale l = locale; l != null; l = l.getFallback()) {
            String text = texts.get(l);
            if (text != null) {
                return text;
            }
        }
        return texts.isEmpty() ? "" : texts.values().iterator().next();
    }
}
