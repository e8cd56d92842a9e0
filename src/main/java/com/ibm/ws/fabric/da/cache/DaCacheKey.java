package com.ibm.ws.fabric.da.cache;

import java.io.Serializable;

/**
 * A key of the dynamic assembler's caches: a kind of entry and the content it is for. Keys are
 * equal when both are.
 */
public final class DaCacheKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String _kind;
    private final Serializable _content;

    private DaCacheKey(String kind, Serializable content) {
        _kind = kind;
        _content = content;
    }

    /**
     * @param content compared with equals; must not change once it is a key
     */
    public static Serializable create(String kind, Serializable content) {
        return new DaCacheKey(kind, content);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DaCacheKey)) {
            return false;
        }
        DaCacheKey that = (DaCacheKey) o;
        return _kind.equals(that._kind)
            && (_content == null ? that._content == null : _content.equals(that._content));
    }

    @Override
    public int hashCode() {
        return _kind.hashCode() * 31 + (_content == null ? 0 : _content.hashCode());
    }

    @Override
    public String toString() {
        return _kind + ":" + _content;
    }
}
