/*
 * Finds model objects for dynamic selection through fixed queries and URI loads. The two finder
 * methods bind the ?_0 and ?_1 placeholders in call order through literalParam, return a URI
 * string or null, and throw CatalogModelException when more than one match exists. Object lookups
 * go through getThing, which loads by URI from the session, requires the object to exist and turns
 * NotFoundException into null, so callers get null both for no match and for a missing object.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.model.cba.IProcessVariation;
import com.ibm.ws.fabric.model.context.IContextSpecification;
import com.ibm.ws.fabric.model.sca.ICompositeService;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.framework.model.NotFoundException;
import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.wsf.engine.dao.BaseModelView;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.LoadThingOperation;
import com.galvofen.wsf.modelstore.ModelAccess;
import com.galvofen.wsf.support.uri.CUri;

import java.util.Collection;

/** Looks up DA components, composite services, context specifications and process variations in the model. */
public class ContextView extends BaseModelView {

    /**
     * ?_0 is bound to the module name by the single literalParam call in findCompositeService.
     */
    private static final String MODULE_QUERY = 
        "select ?module "
            + "where "
            + "(?module <http://www.ibm.com/websphere/fabric/sca#moduleName> ?_0)";

    /**
     * Placeholders are bound in call order, ?_0 to the module name and ?_1 to the component name,
     * so the literalParam calls must stay in that order.
     */
    private static final String COMPONENT_QUERY = 
        "select ?da "
            + "where "
            + "(?module <http://www.ibm.com/websphere/fabric/sca#moduleName> ?_0), "
            + "(?module <http://www.ibm.com/websphere/fabric/sca#hasComponent> ?da), "
            + "(?da <http://www.ibm.com/websphere/fabric/sca#componentName> ?_1)";

    /**
     * ?_0 is bound with uriParam, as a resource URI rather than a literal.
     */
    private static final String SPEC_FOR_DA_QUERY = 
        "select ?spec "
            + "where "
            + "(?_0 <http://www.ibm.com/websphere/fabric/sca#contextSpecification> ?spec)";

    /**
     * Fallback context specification used when none is attached to the DA component.
     */
    private static final CUri SCA_DEFAULT_SPEC =
        CUri.create("fc://fabric/governance/default-inst#scacontext");

    String findDaComponent(String moduleName, String componentName) {
        ModelAccess ma = getModelAccess();
        ModelQuery componentQuery = ma.explicitQuery("find.da.component", COMPONENT_QUERY);
        componentQuery.literalParam(moduleName);
        componentQuery.literalParam(componentName);
        Collection<String> results = ma.find(String.class, componentQuery);
        // A qualified name must match at most one component; two or more matches raise
        // CatalogModelException instead of picking one.
        if (results.size() > 1) {
            MLMessage msg = DaImplGlobalization.getMLMessage(
                    "da.impl.da.comp.must.be.unique.by.qualified.name", componentName, moduleName);
            throw new CatalogModelException(msg);
        }
        if (results.isEmpty()) {
            return null;
        }
        return results.iterator().next();
    }

    String findCompositeService(String moduleName) {
        ModelAccess ma = getModelAccess();
        ModelQuery moduleQuery = ma.explicitQuery("find.composite.service", MODULE_QUERY);
        moduleQuery.literalParam(moduleName);
        Collection<String> results = ma.find(String.class, moduleQuery);
        if (results.size() > 1) {
            MLMessage msg = DaImplGlobalization.getMLMessage(
                "da.impl.comp.service.not.unique", moduleName);
            throw new CatalogModelException(msg);
        }
        if (results.isEmpty()) {
            return null;
        }
        
        return results.iterator().next();
    }

    ICompositeService getCompositeService(String moduleName) {
        // A null module name returns null without querying.
        if (moduleName == null) {
            return null;
        }
        String csURI = findCompositeService(moduleName);
        if (csURI == null) {
            return null;
        }
        
        return getThing(CUri.create(csURI), ICompositeService.class);
    }

    IContextSpecification getContextSpecification(String daComponentUri) {
        if (null == daComponentUri) {
            // Unlike the other lookups, a null argument is rejected rather than answered with
            // null.
            throw new IllegalArgumentException("Cannot find context specification for null daComponentUri");
        }
        
        InstanceAccess session = getSession();
        ModelQuery specQuery = session.explicitQuery("find.context.spec", SPEC_FOR_DA_QUERY);
        specQuery.uriParam(daComponentUri);
        Collection<IContextSpecification> specs = session.find(IContextSpecification.class, specQuery);
        // With several attached specifications the first from the iterator is used; with none, the
        // default specification is loaded, which is null if it is not in the store.
        if (! specs.isEmpty()) {
            return specs.iterator().next();
        }
        
        // if the specification is not associated with the da directly
        // return the default spec.
        return getThing(SCA_DEFAULT_SPEC, IContextSpecification.class);
    }
    
    IProcessVariation getProcessVariation(String uri) {
    	if (null == uri) {
    		throw new IllegalArgumentException("Null URI for process variation");
    	}
    	return getThing(CUri.create(uri), IProcessVariation.class);
    }
    
    private <T extends IThing> T getThing(CUri thingId, Class<T> type) throws IllegalArgumentException {
    	if (null == thingId) {
    		throw new IllegalArgumentException("Cannot load object with null thingId.");
    	}
    	LoadThingOperation lto = getSession().createLoadOperation(thingId);
    	// Must-exist makes a missing URI raise NotFoundException, which the catch turns into null;
    	// an object of another type makes type.cast throw ClassCastException.
    	lto.setMustExist(true);
    	try {
    		return type.cast(lto.load());
    	}
    	catch (NotFoundException nfe) {
    		return null;
    	}
    }
    
    MetadataRegistry getMetadataRegistry() {
        return getSession().getMetadataRegistry();
    }
}
