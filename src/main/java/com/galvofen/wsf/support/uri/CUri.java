package com.galvofen.wsf.support.uri;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * An absolute uri held in its canonical form: a namespace (everything up to and including the
 * pound sign) and a fragment (everything after it). A uri without a pound sign is all namespace,
 * so "urn:x" and "urn:x#" give the same <code>CUri</code>, whose text is "urn:x#".<br>
 * <br>
 * Instances are immutable; equality is that of the canonical text.
 */
public final class CUri {

    /**
     * Namespace, always ending in a pound sign.
     */
    private final String _namespace;
    /**
     * Fragment after the pound sign; never null, may be empty.
     */
    private final String _fragment;

    private CUri(final String namespace, final String fragment) {
        _namespace = namespace;
        _fragment = fragment;
    }

    /**
     * Create a <code>CUri</code> from its text.
     * @param u uri text.
     * @return canonical uri for the text.
     * @throws IllegalArgumentException if the text is not a valid uri (see {@link #isValid(String)}).
     */
    public static CUri create(final String u) {
        final CUriMatcher m = null == u ? null : CUriMatcher.create(u);
        if (null == m || !m.matches() || !validSyntax(u)) {
            throw new IllegalArgumentException("Invalid uri: " + u);
        }
        return new CUri(m.getBuiltNamespace(), m.getBuiltFragment());
    }

    /**
     * Create a <code>CUri</code> from a uri.
     * @param u uri to convert.
     * @return canonical uri for the uri.
     * @return null for a null uri (a namespace that is not set).
     * @throws IllegalArgumentException if the uri is not absolute or has more than one pound sign.
     */
    public static CUri create(final URI u) {
        return null == u ? null : create(u.toString());
    }

    /**
     * Create a <code>CUri</code> in the namespace of the given one.
     * @param namespace uri whose namespace is used; its fragment, if any, is dropped.
     * @param local fragment of the new uri.
     * @return namespace + local.
     * @throws IllegalArgumentException if the result is not a valid uri.
     */
    public static CUri create(final CUri namespace, final String local) {
        return create(namespace._namespace + local);
    }

    /**
     * Check a uri text: a scheme, a non-empty part before an optional pound sign, and a fragment
     * without a further pound sign or question mark, in valid uri syntax.
     * @param u uri text.
     * @return true if and only if {@link #create(String)} accepts the text.
     */
    public static boolean isValid(final String u) {
        return null != u && CUriMatcher.create(u).matches() && validSyntax(u);
    }

    private static boolean validSyntax(final String u) {
        try {
            new URI(u);
            return true;
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * @return this uri as a {@link URI}.
     */
    public URI asUri() {
        return URI.create(toString());
    }

    /**
     * @return the part after the pound sign; empty when there is none.
     */
    public String getFragment() {
        return _fragment;
    }

    /**
     * @return the namespace of this uri (ending in a pound sign), with an empty fragment.
     */
    public CUri getNamespaceUri() {
        return 0 == _fragment.length() ? this : new CUri(_namespace, "");
    }

    /**
     * @return the canonical uri text: namespace followed by fragment.
     */
    @Override
    public String toString() {
        return _namespace + _fragment;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof CUri)) {
            return false;
        }
        final CUri other = (CUri) o;
        return _namespace.equals(other._namespace) && _fragment.equals(other._fragment);
    }

    @Override
    public int hashCode() {
        return _namespace.hashCode() * 31 + _fragment.hashCode();
    }
}
