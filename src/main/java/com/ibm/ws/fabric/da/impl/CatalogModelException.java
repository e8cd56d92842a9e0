package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.support.g11n.MLMessage;

/**
 * The catalog's description of the dynamic assembler's components is not as it must be (for
 * example, a component is there twice).
 */
public class CatalogModelException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient MLMessage _mlMessage;

    public CatalogModelException(MLMessage message) {
        super(message.toString());
        _mlMessage = message;
    }

    public MLMessage getMlMessage() {
        return _mlMessage;
    }
}
