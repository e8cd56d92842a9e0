package com.ibm.ws.fabric.da.impl;

/**
 * The catalog does not (yet) describe what a request comes from: the module of the component is
 * in the catalog, but not the component.
 */
public class CatalogOutdatedException extends Exception {

    private static final long serialVersionUID = 1L;

    public CatalogOutdatedException(String message) {
        super(message);
    }
}
