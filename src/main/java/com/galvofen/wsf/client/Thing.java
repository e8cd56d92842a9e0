package com.galvofen.wsf.client;

import java.net.URI;

/**
 * Client API bindings for core resources within a FabricBus scope.
 *
 */
public class Thing extends BaseClientObject {

    public URI getOntologyNamespace() {
        return null;
    }

    public URI getInstanceNamespace() {
        return null;
    }

    /**
     * Orders by ID. The argument must be a BaseClientObject, or the cast throws
     * ClassCastException.
     */
    public int compareTo(final Object o) {
        final BaseClientObject obj = (BaseClientObject) o;
        return getId().compareTo(obj.getId());
    }

}
