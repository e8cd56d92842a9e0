package com.galvofen.wsf.storage.utils;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Makes incoming objects.
 */
public final class IncomingObjectFactory {

    private IncomingObjectFactory() {
    }

    /**
     * @param values the values of each property, strictly: a property the map holds gets exactly
     *        these values in the store.
     * @return an object equal to any other made from an equal subject and map.
     */
    public static IncomingObject forStrictMap(CUri subject,
            Map<CUri, Set<TypedLexicalValue>> values) {
        return new StrictObject(subject, values);
    }

    private static final class StrictObject implements IncomingObject {
        private final CUri _subject;
        private final Map<CUri, Set<TypedLexicalValue>> _values;

        StrictObject(CUri subject, Map<CUri, Set<TypedLexicalValue>> values) {
            _subject = subject;
            _values = Collections.unmodifiableMap(new HashMap<CUri, Set<TypedLexicalValue>>(values));
        }

        public CUri getSubject() {
            return _subject;
        }

        public Map<CUri, Set<TypedLexicalValue>> getPropertyValues() {
            return _values;
        }

        public boolean equals(Object o) {
            return o instanceof StrictObject && _subject.equals(((StrictObject) o)._subject)
                && _values.equals(((StrictObject) o)._values);
        }

        public int hashCode() {
            return _subject.hashCode();
        }
    }
}
