/*
 * Helpers for admin implementations behind the proxy: they resolve short type names and ids into
 * absolute URIs against namespaces the subclass supplies, then hand them to an
 * AdapterObjectTemplate. AdapterObjectAdminProxyHandler's constructor injects the template when
 * its target extends this class, so these helpers work only after that proxy is built.
 */
package com.galvofen.wsf.modelstore.adapter;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.triples.util.RandomUriGenerator;

import java.net.URI;

/**
 * Supporting implementation for methods implemented by the {@link AdapterObjectAdmin}/
 * {@link AdapterObjectAdminProxyHandler} classes. This class is used to provide a supporting set of
 * common methods used in implementing delegates for the admin object proxies. 
 */
public abstract class AdapterObjectAdminSupport implements AdapterObjectAdmin {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    private static final RandomUriGenerator URI_GENERATOR = new RandomUriGenerator();

    private AdapterObjectTemplate _template;

    protected abstract URI getOntologyNamespace();
    protected abstract URI getInstanceNamespace();
    
    protected AdapterObject create(String type, String id) {
        // A null id is replaced by a random fragment from the shared generator, so each such call
        // yields a new instance URI.
        String safeId = id != null ? id : URI_GENERATOR.uniqueFragment();

        // A null type stays null and reaches the template as null; any other name is resolved
        // against the ontology namespace.
        URI typeUri = type == null ? null : URIs.toAbsoluteURI(getOntologyNamespace(), type);
        URI idUri = URIs.toAbsoluteURI(getInstanceNamespace(), safeId);
        return getTemplate().create(typeUri, idUri);
    }

    protected IThing createThing(String type, String id) {
        String safeId = id != null ? id : URI_GENERATOR.uniqueFragment();

        URI typeUri = type == null ? null : URIs.toAbsoluteURI(getOntologyNamespace(), type);
        URI idUri = URIs.toAbsoluteURI(getInstanceNamespace(), safeId);
        return getTemplate().createThing(typeUri, idUri);
    }

    protected AdapterObject load(String id) {
        // Unlike create, no id is generated here; the given id is resolved against the instance
        // namespace as is.
        URI idUri = URIs.toAbsoluteURI(getInstanceNamespace(), id);
        return getTemplate().load(idUri);
    }

    protected AdapterObject get(String id) {
        URI idUri = URIs.toAbsoluteURI(getInstanceNamespace(), id);
        return getTemplate().get(idUri);
    }
    
    protected final AdapterObjectTemplate getTemplate() {
        return _template;
    }
    
    final void setTemplate(AdapterObjectTemplate template) {
        // The template may be set once only; a second call fails with a localized
        // IllegalStateException.
        if (_template != null) {
            String msg = TLNS.getMLMessage("modelstore.adapter.template-replacement-error").toString();
            throw new IllegalStateException(msg);
        }
        _template = template;
    }
}
