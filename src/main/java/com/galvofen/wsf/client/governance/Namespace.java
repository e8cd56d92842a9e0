/*
 * Passes a new namespace URI through to the persisted namespace that this object wraps.
 */
package com.galvofen.wsf.client.governance;

import com.galvofen.wsf.model.governance.INamespace;

import java.net.URI;

/**
 * A namespace of the catalog.
 */
public class Namespace extends BaseGovernanceObject {

    /**
     * Casts the persisted object, so any other type throws ClassCastException.
     */
    private INamespace getDelegate() {
        return (INamespace) getPersisted();
    }

    public void setNamespaceUri(URI namespaceUri) {
        getDelegate().setNamespaceUri(namespaceUri);
    }
}
