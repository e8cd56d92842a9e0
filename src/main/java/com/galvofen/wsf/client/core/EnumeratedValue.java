/*
 * Client adapter over a persisted IEnumeratedValue that can be read but not created from this
 * side. It reports the core ontology namespace, refuses to supply an instance namespace, and
 * exposes the delegate's selected value as a string.
 */
package com.galvofen.wsf.client.core;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.core.IEnumeratedValue;

import java.net.URI;

/** Adapter for a enumerated value.
 *
 */
public class EnumeratedValue extends BaseClientObject {
    /** translation for error messages */
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    public EnumeratedValue() {}

    public URI getInstanceNamespace() {
        // Throws with a translated message instead of returning a namespace, so any path that
        // needs an instance namespace for this type fails.
        throw new UnsupportedOperationException(
                TLNS.getMLMessage("clientapi.core.enumerated-values-creation-error").toString()
        );
    }

    public URI getOntologyNamespace() {
        return CoreOntology.ONTOLOGY_NS_URI;
    }

    /**
     * Casts getThing() to IEnumeratedValue, so a wrapped thing of any other type raises
     * ClassCastException.
     */
    protected IEnumeratedValue getDelegate() {
        return (IEnumeratedValue) getThing();
    }

    public String getValue() {
        return getDelegate().getSelectValue();
    }
}
