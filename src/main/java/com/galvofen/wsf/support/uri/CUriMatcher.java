package com.galvofen.wsf.support.uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class that compacts the pattern matching being done in the CUri process.
 */
final class CUriMatcher {

    private static final String SCHEME = "([a-zA-Z.+-]+:)";
    private static final String AUTHORITY = "((//)?[^#]+)";
    /**
     * Groups: 1 is the whole namespace, 2 the scheme, 3 the authority, 4 the optional "//", 5 the
     * fragment. matchedNamespace and matchedFragment rely on this numbering.
     */
    private static final String NAMESPACE = "(" + SCHEME + AUTHORITY + "#?)";
    /**
     * Without a '#', the authority takes all the text and the fragment matches nothing, e.g.
     * "urn:x" builds the namespace "urn:x#".
     */
    private static final String FRAGMENT = "([^#?]*)";
    
    /**
     * Creates a new <code>CUriMatcher</code> on the given chars.
     * @param chars char sequence to match.
     * @return new matcher on the chars.
     */
    public static CUriMatcher create(final String chars) {
        return new CUriMatcher(chars);
    }
    private static final Pattern PATTERN = Pattern.compile(NAMESPACE + FRAGMENT);
    
    /**
     * Underlying matcher.
     */
    private final Matcher _matcher;
    /**
     * true if and only if the matcher matches.
     */
    private final boolean _matches;
    
    /**
     * Matched namespace uri.
     */
    private String _matchedNamespace;
    /**
     * Built namespace uri.
     */
    private String _builtNamespace;
    /**
     * Matched fragment uri.
     */
    private String _matchedFragment;
    /**
     * Built fragment uri.
     */
    private String _builtFragment;
    
    /**
     * Initialize a matcher with the given String.
     * @param u uri to match.
     */
    private CUriMatcher(final CharSequence u) {
        _matcher = PATTERN.matcher(u);
        // The whole input must match. A second '#', or a '?' after the '#', makes it fail.
        _matches = _matcher.matches();
    }
    
    /**
     * Check if this matches.
     * @return <code>true</code> if the matches (otherwise false).
     */
    boolean matches() { return _matches; }
    /**
     * Helper method to give get the built namespace value.
     * @return built namespace value.
     */
    String getBuiltNamespace() { 
        if (null == _builtNamespace) {
            _builtNamespace = matchedNamespace().endsWith("#") 
                ? matchedNamespace() : matchedNamespace() + '#';
        }
        return _builtNamespace; 
    }
    /** 
     * Helper method to give get the built fragment value.
     * @return built fragment value.
     */
    String getBuiltFragment() { 
         if (null == _builtFragment) {
             _builtFragment = (null == matchedFragment()) 
                 ? "" : matchedFragment();
         }
         return _builtFragment; 
     }
    
    /**
     * Helper method to pull the namespace out of the matched text.
     * @return namespace from the matched text.
     */
    private String matchedNamespace() { 
        if (null == _matchedNamespace) {
            _matchedNamespace = _matcher.group(1);    
        }
        return _matchedNamespace;
    }
    /**
     * Helper method to pull the fragment out of the matched text.
     * @return fragment from the matched text.
     */
    private String matchedFragment() { 
        if (null == _matchedFragment) {
            _matchedFragment = _matcher.group(5);    
        }
        return _matchedFragment;
    }
}
