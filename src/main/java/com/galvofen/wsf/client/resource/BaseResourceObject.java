/*
 * Shared base for catalog resources that adds knowledge asset links, a base cost with its
 * modifier, and an author id to the persisted record. All accessors cast the stored object to the
 * resource model interface. The cost lives in a separate BaseCost object. Reads fall back to zero
 * and Transaction when that object is absent, and setCost creates it on first use at a fresh
 * instance URI in INST_NAMESPACE.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.client.Thing;
import com.galvofen.wsf.client.core.EnumeratedValue;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.service.IBaseCost;
import com.galvofen.wsf.model.service.IResource;
import com.galvofen.wsf.model.service.ServiceOntology;
import com.galvofen.wsf.support.uri.URIs;
import com.galvofen.wsf.triples.util.RandomUriGenerator;

import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base class for service resource classes.
 */
public abstract class BaseResourceObject extends BaseClientObject {
	/**
	 * Namespace of the catalog's service classes; setCost builds the BaseCost class URI from it,
	 * and Channel reuses both namespace constants.
	 */
	public static final URI ONT_NAMESPACE = URIs.create("http://www.webifysolutions.com/2005/10/catalog/service#");

    public static final URI INST_NAMESPACE = URIs.create("http://www.webifysolutions.com/2005/10/catalog/service-inst#");

	private IResource getDelegate() {
		return (IResource) getPersisted();
	}

    private static final String URI_ASSET = CoreOntology.Properties.ASSET_URI.toString();
	
    // Knowledge Asset stuff

    public Collection getKnowledgeAssets() {
        // The asset property values pass through a4t, and each result, cast to Thing, is then
        // wrapped in a KnowledgeAsset.
        Collection values = (Collection) getDelegate().getProperty(URI_ASSET);
        Collection adapted = a4t(values);
        return adaptToKnowledgeAssets(adapted);
    }

    public void addKnowledgeAsset(KnowledgeAsset asset)
    {
    	// Stores the delegate behind the asset's thing, not the KnowledgeAsset wrapper.
    	getDelegate().addProperty(URI_ASSET, getDelegate(asset.getAdaptedThing()));
    }
    
    // Cost Info

    private static final BigDecimal ZERO = new BigDecimal(0);
    /**
     * One static generator, shared by all instances, produces the instance URIs for newly created
     * BaseCost objects.
     */
    private static final RandomUriGenerator COST_URIS = new RandomUriGenerator();

    public BigDecimal getCost()
    {
        IBaseCost cost = getDelegate().getBaseCost();
        if (cost == null)
        {
            // With no BaseCost yet, the cost reads as zero rather than null.
            return ZERO;
        }
        float f = cost.getPrice();
        // The float price is converted exactly, so a stored 0.1 comes back as
        // 0.100000001490116119384765625.
        return new BigDecimal(f);
    }

    public void setCost(BigDecimal value)
    {
        IBaseCost cost = getDelegate().getBaseCost();
        if (cost == null)
        {
            // A BaseCost is created on the first set when none exists, at a new instance URI.
            cost = (IBaseCost) getSession().createThing(URIs.toAbsoluteURI(ONT_NAMESPACE, "BaseCost"),
                                                           COST_URIS.uniqueUri(INST_NAMESPACE));
            getDelegate().setBaseCost(cost);
        }
        // The value must not be null, and it is narrowed to float for storage, so digits beyond
        // float precision are not kept.
        cost.setPrice(value.floatValue());
    }

    public EnumeratedValue getCostModifierEnum() {
        // Looks up the enumerated value keyed by the modifier's name, e.g. "Transaction" when no
        // cost is set.
        return getEnumeratedValue(ServiceOntology.Classes.BASE_COST_MODIFIER_ENUMERATION_URI,
                getCostModifier().toString());
    }

    public CostModifier getCostModifier()
    {
        IBaseCost cost = getDelegate().getBaseCost();
        if (cost == null)
        {
            // Transaction is the default both when no BaseCost exists and when it has no modifier.
            return CostModifier.TRANSACTION;
        }
        String mod = cost.getBaseCostModifier();
        if (mod == null)
        {
            return CostModifier.TRANSACTION;
        }
        // A stored string that matches no modifier makes toModifier throw
        // IllegalArgumentException.
        return CostModifier.toModifier(mod);
    }

    public void setCostModifier(CostModifier mod)
    {
        // Writes the modifier name, e.g. "Month"; a BaseCost must already exist, normally created
        // by setCost.
        getDelegate().getBaseCost().setBaseCostModifier(mod.toString());
    }

    public URI getOntologyNamespace() {
        return ONT_NAMESPACE;
    }

    public URI getInstanceNamespace() {
        return INST_NAMESPACE;
    }

    // helpers

    private Collection adaptToKnowledgeAssets(Collection results) {
        List adapted = new ArrayList();
        for (Iterator i = results.iterator(); i.hasNext();)
        {
            Thing thing = (Thing) i.next();            
            adapted.add(new KnowledgeAsset(thing));
        }        
        return adapted;
    }
    
    public String getAuthorId()
    {
    	return getDelegate().getAuthorId();
    }
    
    public void setAuthorId(String authorId)
    {
    	getDelegate().setAuthorId(authorId);
    }
}
