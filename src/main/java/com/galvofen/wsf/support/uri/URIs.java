package com.galvofen.wsf.support.uri;

import com.galvofen.wsf.support.types.CouldNotConvertException;

import java.net.URI;
import java.net.URISyntaxException;

import javax.xml.namespace.QName;

/**
 * A set of utilities for {@link URI URIs}.<br>
 * <br>
 * Terminology:
 * <ul>
 * <li><b>namespace</b> - a uri with a pound sign ("#") at the end.</li>
 * <li><b>fragment</b> - a portion of a uri after a pound sign ("#")</li>
 * <li><b>uri base</b> - an absolute uri <b>not ending in a "/".</b></li>
 * </ul>
 */
public final class URIs {

    private URIs() {}

    public static final URI XSD_ANY_URI = URI.create("http://www.w3.org/2001/XMLSchema#anyURI");

    private static final String SCHEME_ABSOLUTE = "://";


    /**
     * Check if the given string is a valid namespace, which is 
     * an absolute uri ending in a pound sign.
     * @param namespace  string to check.
     * @return true if and only if the namespace is valid (see above).
     */
    public static boolean isValidNamespace(final String namespace) {
        if (null == namespace || 0 == namespace.length()) {
            return false;
        }
        // pound at the end
        if ('#' != namespace.charAt(namespace.length() - 1)) {
            return false;
        }
        // not absolute
        if (namespace.indexOf(SCHEME_ABSOLUTE) < 1) {
            return false;
        }
        // check uri
        try {
            CUri.create(namespace);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Absolute means java.net.URI found a scheme, so "urn:x" passes here even though
     * isValidNamespace rejects it.
     */
    public static boolean isValidAbsoluteUri(String uri) {
        if (null == uri || 0 == uri.length()) {
            return false;
        }
        try {
            URI test = new URI(uri);
            return test.isAbsolute();
        } catch (URISyntaxException e) {
            return false;
        }
    }
    
    /**
     * Relative references such as "a/b" also pass. Only syntax is checked.
     */
    public static boolean validUri(final String uri) {
        if (null == uri) {
            return false;
        }
        try {
            new URI(uri);
        }
        catch (URISyntaxException e) {
            return false;
        }
        return true;
    }

    public static URI create(String u) throws CouldNotConvertException {
        try {
            // A null string makes the URI constructor throw NullPointerException, which is not
            // wrapped.
            return new URI(u);
        }
        catch (URISyntaxException e) {
            throw new CouldNotConvertException(u, URI.class, e);
        }
    }

    public static CUri createCUri(String u) throws CouldNotConvertException {
        try {
            return CUri.create(u);
        }
        catch (IllegalArgumentException e) {
            // The failure is reported with URI.class as the target, the same as in create.
            throw new CouldNotConvertException(u, URI.class, e);
        }
    }

    /**
     * Get a URI for a QName.
     * @param qname a qname to get the uri for.
     * @return uri representing the qname's namespace and local name.
     * @throws CouldNotConvertException if the QName cannot be converted to a URI
     */
    public static URI create(QName qname) throws CouldNotConvertException {
        if (qname.getNamespaceURI() == null) {
            throw new CouldNotConvertException(qname, URI.class, null);
        } else {
            String uriForQName = qname.getNamespaceURI();
            String local = qname.getLocalPart();
            if (local != null) {
                uriForQName += uriForQName.endsWith("#") ? local : "#" + local;
            }
            return create(uriForQName);
        }
    }

    /**
     * Create a uri based on the given uri.<br>
     * <br>
     * If the uri is already an absolute {@link #isAbsoluteForm(String)}
     * uri, a simple conversion to a URI is returned.<br>
     * <br>
     * If the uri is not absolute, the given base uri is prepended
     * and a new URI is returned.<br>
     * <br>
     * @param baseUri  base uri to prepend to a non-absolute uri.
     * @param uri  uri to convert.
     * @return simple conversion or appendage to the base uri.
     * @throws CouldNotConvertException if the result is not a valid uri
     */
    public static URI toAbsoluteURI(String baseUri, String uri)
            throws CouldNotConvertException {
        if (isAbsoluteForm(uri)) {
            return create(uri);
        } else {
            return create(baseUri + uri);
        }
    }

    /**
     * This is a convenience method that avoids converting back and forth
     * between URI and CUri.
     *
     * @param baseUri  the namespace <b>without the pound sign.</b>
     */
    public static CUri toAbsoluteCUri(String baseUri, String uri)
            throws CouldNotConvertException {
        if (isAbsoluteForm(uri)) {
            return createCUri(uri);
        } else {
            return createCUri(baseUri + uri);
        }
    }

    /**
     * This is a convenience method that avoids converting back and forth
     * between URI and CUri.
     */
    public static CUri toAbsoluteCUri(CUri baseUri, String uri)
            throws CouldNotConvertException {
        if (isAbsoluteForm(uri)) {
            return createCUri(uri);
        } else {
            // The prefix is baseUri's toString(), joined directly to uri.
            return createCUri(baseUri + uri);
        }
    }

    /**
     * This is a convenience method that avoids converting back and forth
     * between URI and CUri.
     */
    public static CUri toAbsoluteCUri(Namespaced namespace, String localname)
            throws CouldNotConvertException {
        return toAbsoluteCUri(CUri.create(namespace.getNamespace()), localname);
    }

    /**
     * This is a convenience method that avoids converting back and forth
     * between URI and CUri.
     */
    public static URI toAbsoluteURI(URI baseUri, String uri)
            throws CouldNotConvertException {
        return toAbsoluteCUri(CUri.create(baseUri), uri).asUri();
    }

    public static URI toAbsoluteURI(Namespaced namespace, String localname)
            throws CouldNotConvertException {
        return toAbsoluteCUri(CUri.create(namespace.getNamespace()), localname).asUri();
    }


    /**
     * A uri is in <em>absolute form</em> in either of
     * <b>two</b> conditions:<br>
     * <ol>
     * <li>It contains a scheme, and <b>two</b> slashes.</li>
     * <li>It contains a pound sign.</li>
     * </ol>
     */
    public static boolean isAbsoluteForm(String uri) {
         // A purely textual test that throws NullPointerException on null. "a#" counts as absolute
         // form; "urn:x" does not, because it lacks "://".
         return uri.indexOf(SCHEME_ABSOLUTE) >= 1 ||
             uri.indexOf("#") >= 0;
    }

    /**
     * Get the fragment of a uri.
     *
     * @return the decoded part after a pound sign, or null when there's no pound.
     */
    public static String toUriFragment(String uri) {
        // Throws CouldNotConvertException on invalid syntax. The fragment is decoded, e.g.
        // "a#b%20c" gives "b c".
        return create(uri).getFragment();
    }

    /**
     * Get the namespace portion of the URI.  If there's a fragment, this is
     * everything up to and including the pound.  Second priority
     * is to break after the last slash; if that slash is part of the
     * scheme's "://", the whole uri is returned.
     *
     * @param uri  uri to chop off.
     * @return namespace portion of the URI.
     * @throws CouldNotConvertException if the namespace is not a valid uri
     */
    public static URI getNamespace(URI uri)
            throws CouldNotConvertException {

        final String uriString = uri.toString();
        final String frag = uri.getRawFragment();
        // The raw fragment is used so that its length matches the string form. The decoded length
        // can differ when escapes are present.
        if(frag != null) {
            // this leaves the pound sign in
            return create(uriString.substring(0, uriString.length() - frag.length()));
        }

        int end;

        int lastSlash = uriString.lastIndexOf('/');
        int schemeIndex = uriString.indexOf(SCHEME_ABSOLUTE);
        if(schemeIndex > 0 &&
                lastSlash == schemeIndex + 2) {
            // the last slash belongs to the scheme's "://",
            // so the whole uri is used.
            end = uriString.length();
        }
        else {
            end = lastSlash + 1;
        }

        return create(uriString.substring(0, end));
    }


    /**
     * Return a string representation of the URI; all but the scheme, the fragment
     * and the last segment are simplified to their first letter.  This is meant to be
     * used only with CUris as its intent is to be informative only - not reversible to 
     * a URI.
     * @param u URI to reduce.
     * @return String form of the pretty uri.
     */
    public static String toShortPrettyString(final URI u) {
        return toShortPrettyString(CUri.create(u));
    }
    
    /**
     * Return a string representation of the CUri; all but the scheme, the fragment
     * and the last segment are simplified to their first letter.  This is meant to be
     * used only when informative only - not reversible to a URI or CUri.
     * @param u CUri to reduce.
     * @return String form of the pretty uri.
     */
    public static String toShortPrettyString(final CUri u) {
        if (null == u) { return "null"; }
        final URI aU = u.asUri();
        final StringBuffer buf = new StringBuffer();
        buf.append(aU.getScheme()).append(':');
        addShortPrettySchemeSpecificString(aU.getSchemeSpecificPart(), buf);
        if (null != aU.getFragment()) {
            buf.append('#').append(aU.getFragment());
        }
        return buf.toString();
    }
    
    /**
     * Given the scheme specific part, add a reduced representation of it
     * to the string buffer.  This is meant to be used only when informative 
     * only - not reversible to a URI or CUri.
     * @param path to process.
     * @param buf to append to.
     */
    private static void addShortPrettySchemeSpecificString(final String path, final StringBuffer buf) {
        // Empty segments become '/', and inner segments become their first letter plus '$'.
        // "//host/a/b" gives "//h$a$b". split drops trailing empty strings, so a trailing slash is
        // lost.
        final String schemeArray [] = path.split("/");
        for (int i = 0; i < schemeArray.length; i++) {
            final String s = schemeArray[i];
            if (i == schemeArray.length - 1) {
                buf.append(s);
            } else if (0 < s.length()) {
                buf.append(schemeArray[i].charAt(0));
                buf.append('$');
            } else {
                buf.append('/');
            }
        }      
    }
}
