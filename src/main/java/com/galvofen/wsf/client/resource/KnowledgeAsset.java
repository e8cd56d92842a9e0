package com.galvofen.wsf.client.resource;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.Thing;
import com.galvofen.wsf.model.core.CoreOntology;

import java.net.URI;
import java.util.Collection;

/**
 * Class representing a knowledge asset.
 * 
 * A knowledge asset has two properties: a URI for the asset (an abstraction of where it is; it
 * does not necessarily have to be a real URL), and a stereotype for the asset (what it would be
 * classified as if it were a UML element, e.g. WSDL, or SCA, or GUI application).
 */
public class KnowledgeAsset {
    
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
    private static final String KA_ASSET_URI = CoreOntology.Properties.KNOWLEDGE_ASSET_URI_URI.toString();
    private static final String KA_STEREOTYPE = CoreOntology.Properties.KNOWLEDGE_ASSET_STEREOTYPE_URI.toString();
    
    private Thing _thing;

    /**
     * Orders by id string. An argument that is not a KnowledgeAsset throws ClassCastException.
     */
    public int compareTo(Object o)
    {
        KnowledgeAsset obj = (KnowledgeAsset) o;
        return this.getId().compareTo(obj.getId());
    }

    public KnowledgeAsset(Thing thing)
    {
        _thing = thing;
    }

    public Thing getAdaptedThing()
    {
        return _thing;
    }

    public String getId()
    {
        return _thing.getId();
    }
    
    
    public String getKnowledgeAssetUri()
    {
        // the property value may come back as a collection.
        Object obj = toSingleValue(_thing.getProperty(KA_ASSET_URI));
        // A String is returned as is and a URI is converted. Any other type throws
        // IllegalArgumentException, and so does a missing value (null or an empty collection).
        return obj instanceof String ? (String)obj : coerceToString(obj);
    }

    private String coerceToString(Object obj) {
        if (obj instanceof URI){
            final URI asUri = (URI)obj;
            return asUri.toString();
        }
        String msg = TLNS.getMLMessage("clientapi.resource.knowledge-asset-property-error").toString();
        throw new IllegalArgumentException(msg);
    }

    public String getKnowledgeAssetStereotype()
    {
        // A missing value or an empty collection yields null. A value that is not a String throws
        // ClassCastException.
        return (String)toSingleValue(_thing.getProperty(KA_STEREOTYPE));
    }

    /**
     * With several values, only the first in iteration order is used. An empty collection gives
     * null.
     */
    private Object toSingleValue(Object value) {
        if (value instanceof Collection) {
            final Collection asCollection = (Collection)value;
            return asCollection.isEmpty() ? null : asCollection.iterator().next();
        }
        return value;
    }
    
    public void setKnowledgeAssetUri(String uri) 
    {
        // Stores a String, whatever type the property held before.
        _thing.setProperty(KA_ASSET_URI, uri);
    }
    
    public void setKnowledgeAssetStereotype(String stereotype) 
    {
        _thing.setProperty(KA_STEREOTYPE, stereotype);
    }

    /**
     * Equality and hashCode follow the wrapped Thing, not the id string.
     */
    public boolean equals(Object obj) {
        if (obj instanceof KnowledgeAsset) {
            KnowledgeAsset other =  (KnowledgeAsset) obj;
            return _thing.equals(other._thing);
        }
        return false;
    }

    public int hashCode() {
        return _thing.hashCode();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("KnowledgeAsset[Adapted](").append(getId()).append(")");
        return buf.toString();
    }
}
