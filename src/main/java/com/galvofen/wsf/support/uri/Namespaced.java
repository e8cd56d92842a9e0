package com.galvofen.wsf.support.uri;

import java.net.URI;

/**
 * Interface for anything that exposes a namespace.
 */
public interface Namespaced {

    /**
     * Get the namespace associated with this object.
     * @return Uri namespace.
     */
    public URI getNamespace();
    
    /**
     * Get the namespace associated with this object, as a <code>CUri</code>
     * @return Uri namespace.
     */
    public CUri getNamespaceCUri();
}
