/*
 * Client adapter over a persisted IServiceLevel that orders levels by their integer priority. It
 * gives the core ontology namespace, but it throws with a translated message on any request for an
 * instance namespace, so service levels are not created through this class.
 */
package com.galvofen.wsf.client.core;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.core.IServiceLevel;

import java.net.URI;

/** Adapter for a service level
 *
 */
public class ServiceLevel extends BaseClientObject implements Comparable {
    /** translation for error messages */
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    public ServiceLevel() {}

    public URI getOntologyNamespace() {
        return CoreOntology.ONTOLOGY_NS_URI;
    }

    public URI getInstanceNamespace() {
        throw new UnsupportedOperationException(
                TLNS.getMLMessage("clientapi.core.service-levels-creation-error").toString()
        );
    }

    private IServiceLevel getDelegate() {
        return (IServiceLevel) getPersisted();
    }

    public int getPriority() {
        return getDelegate().getServiceLevelPriority();
    }

    /**
     * Sorts by ascending priority: comparing priority 2 with priority 5 yields -3, so the first
     * sorts earlier; the argument must be a ServiceLevel or the cast fails.
     */
    public int compareTo(final Object o) {
        final ServiceLevel sl = (ServiceLevel) o;
        return getPriority() - sl.getPriority();
    }
}
