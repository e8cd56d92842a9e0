package com.ibm.ws.fabric.support.g11n;

import com.ibm.icu.util.ULocale;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.MissingResourceException;

/**
 * A message key with its arguments, written in a locale only when it is shown: {@link #toString()}
 * uses the current user's locale, {@link #toString(ULocale)} a given one. A key that no bundle
 * holds is shown as the key followed by its arguments.
 */
public class MLMessage {
    private final Translations translations;
    private final String key;
    private final List<Object> arguments = new ArrayList<Object>();

    MLMessage(Translations translations, String key) {
        this.translations = translations;
        this.key = key;
    }

    /**
     * Adds the argument for the next {@code {n}} placeholder.
     *
     * @param argument the argument
     * @return this message
     */
    public MLMessage addArgument(Object argument) {
        arguments.add(argument);
        return this;
    }

    /**
     * @return the message key
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the arguments, in placeholder order
     */
    public List<Object> getArguments() {
        return Collections.unmodifiableList(arguments);
    }

    /**
     * @return the message in the current user's locale
     */
    @Override
    public String toString() {
        return toString(ThreadLocalLocator.currentLocale());
    }

    /**
     * @param locale the locale
     * @return the message in the given locale
     */
    public String toString(ULocale locale) {
        try {
            return translations.getMessage(key, arguments.toArray(), locale);
        } catch (MissingResourceException mre) {
            return arguments.isEmpty() ? key : key + " " + arguments;
        }
    }

    /**
     * Turns a message into another representation built from its key and arguments.
     *
     * @param <T> the representation
     */
    public abstract static class Transformer<T> {
        /**
         * @param key the message key
         * @param args the message arguments
         * @return the representation
         */
        public abstract T transform(String key, List args);

        /**
         * @param message the message
         * @return the representation of its key and arguments
         */
        public T transform(MLMessage message) {
            return transform(message.getKey(), message.getArguments());
        }
    }
}
