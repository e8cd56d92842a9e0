package com.galvofen.fabric.catalog.federation.stock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * What a directory attribute's value must be: literal parts with anything between them, in any
 * case (as directories compare names).
 */
public final class AttributePattern {

    private final List<String> _parts;

    private AttributePattern(List<String> parts) {
        _parts = Collections.unmodifiableList(parts);
    }

    public static AttributePattern exact(String value) {
        return new AttributePattern(Collections.singletonList(value));
    }

    /**
     * @param like an SQL LIKE pattern: <code>%</code> stands for anything
     */
    public static AttributePattern like(String like) {
        List<String> parts = new ArrayList<String>();
        int from = 0;
        for (int at = like.indexOf('%'); at >= 0; at = like.indexOf('%', from)) {
            parts.add(like.substring(from, at));
            from = at + 1;
        }
        parts.add(like.substring(from));
        return new AttributePattern(parts);
    }

    /**
     * @return the literal parts; anything may stand between two of them (the first and the
     *         last may be empty)
     */
    public List<String> getParts() {
        return _parts;
    }

    public boolean matches(String value) {
        String v = value.toLowerCase(Locale.ENGLISH);
        String first = _parts.get(0).toLowerCase(Locale.ENGLISH);
        if (1 == _parts.size()) {
            return v.equals(first);
        }
        String last = _parts.get(_parts.size() - 1).toLowerCase(Locale.ENGLISH);
        if (!v.startsWith(first) || v.length() < first.length() + last.length()
                || !v.endsWith(last)) {
            return false;
        }
        int at = first.length();
        int end = v.length() - last.length();
        for (String part : _parts.subList(1, _parts.size() - 1)) {
            at = v.indexOf(part.toLowerCase(Locale.ENGLISH), at);
            if (at < 0 || at + part.length() > end) {
                return false;
            }
            at += part.length();
        }
        return true;
    }
}
