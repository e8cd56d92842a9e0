/*
 * Manages knowledge assets, which are stored as generic things, wrapped in KnowledgeAsset on the
 * way out and unwrapped again for save or delete. Lookup builds one of two explicit queries over
 * the core ontology's asset link from a resource. A stereotype condition is added only when a
 * stereotype is given. The literals are bound by position, with the resource id first.
 */
package com.galvofen.wsf.client.resource.impl;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.Thing;
import com.galvofen.wsf.client.resource.AssetsAdmin;
import com.galvofen.wsf.client.resource.KnowledgeAsset;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AssetsAdminImpl extends BaseResourceAdminImpl implements AssetsAdmin {

    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    
    private static final String URI_KA_CLASS = CoreOntology.Classes.KNOWLEDGE_ASSET_URI.toString();
    
    private static final String USING_CLAUSE = "using core for <" + CoreOntology.ONTOLOGY_NS_URI + ">";
    /**
     * The placeholders are filled in order by literalParam calls: ?_0 gets the resource id and ?_1
     * gets the stereotype.
     */
    private static final String KA_QUERY_WITH_STEREOTYPE
        = "select ?ka where "
        + "   (?_0 <core:asset> ?ka), "
        + "  (?ka <core:knowledgeAssetStereotype> ?_1) "
        + USING_CLAUSE;
    private static final String KA_QUERY
        = "select ?ka where "
        + "   (?_0 <core:asset> ?ka) "
        + USING_CLAUSE;

    public KnowledgeAsset newKnowledgeAsset() {
        // Creates the asset by the knowledge-asset class URI rather than by Java class, and wraps
        // the result so callers never handle the raw thing.
        Thing thing = (Thing) create(URI_KA_CLASS, null);
        return new KnowledgeAsset(thing);
    }

    public void saveKnowledgeAsset(KnowledgeAsset ka) {
        save(ka.getAdaptedThing());
    }
    
    public void deleteKnowledgeAsset(KnowledgeAsset ka){
        getTemplate().delete(ka.getAdaptedThing());
    }

    public Collection getKnowledgeAssets(String resourceId, String stereotype) {
        AdapterObjectQuery query = kaQuery(resourceId, stereotype);
        // Results come back as raw things, and each one is wrapped; an empty result gives an empty
        // list.
        List results = getTemplate().find(new Class[]{Thing.class}, query);
        return adaptToKnowledgeAssets(results);
    }

    // helpers

    private Collection adaptToKnowledgeAssets(List results) {
        List adapted = new ArrayList();
        for (Iterator i = results.iterator(); i.hasNext();) {
            Thing thing = (Thing) i.next();
            adapted.add(new KnowledgeAsset(thing));
        }
        return adapted;
    }

    private AdapterObjectQuery kaQuery(String resourceId, String stereotype) {
        // A null stereotype falls back to the one-parameter query, which matches every asset of
        // the resource whatever its stereotype.
        if (null == stereotype){
            return kaQuery(resourceId);
        }
        // The localized description labels the explicit query; the RDQL text itself is fixed.
        String description = TLNS.getMLMessage("clientapi.resource.knowledge-asset-for-stereotype").toString();
        AdapterObjectQuery query = getTemplate().explicitQuery(description, KA_QUERY_WITH_STEREOTYPE);
        query.literalParam(resourceId);
        query.literalParam(stereotype);
        return query;
    }

    private AdapterObjectQuery kaQuery(String resourceId) {
        String description = TLNS.getMLMessage("clientapi.resource.knowledge-asset").toString();
        AdapterObjectQuery query = getTemplate().explicitQuery(description, KA_QUERY);
        query.literalParam(resourceId);
        return query;
    }
}
