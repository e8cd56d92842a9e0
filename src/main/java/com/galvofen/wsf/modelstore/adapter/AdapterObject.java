package com.galvofen.wsf.modelstore.adapter;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.model.IThing;

/**
 * Superclass for all object adapters.
 *      
 * <p>The modelstore adapting layer isolates application code from the details of a modelstore
 * implementation. A set of <i>interfaces</i> define access to model data. An implementation of the
 * relevant set of interfaces defines operations on that model. To insulate the application from the
 * implementation details, an {@link java.lang.reflect.InvocationHandler} is configured to
 * mediate between the application code and the implementation class.</p> 
 */
public abstract class AdapterObject {
    private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    /**
     * A <i>persisted</i> version of the model object.
     */
	private IThing _persisted;

    /**
     * The session governing operations against this adapter object.
     */
	private AdapterObjectSession _session;
	
	protected AdapterObject() {
		super();
	}
	    
    /**
     * Null until the package calls setPersisted; AdapterObjectQuery.adapterParam rejects an
     * adapter whose persisted thing is still null.
     */
    protected IThing getPersisted() {
		return _persisted;
	}
    
    /**
     * Retrieve the session governing operations on this adapter object.
     * 
     * @throws IllegalStateException if the session is unavailable
     * 
     * @return the session; never null.
     */
    protected AdapterObjectSession getSession() {
        // Fails fast here so that adapterForThing and subclasses never work against a missing
        // session. Only setSession, which is package-private, can bind one.
        if (_session == null) {
            String msg = TLNS.getMLMessage("modelstore.adapter.session-unavailable-to-adapter").toString();
            throw new IllegalStateException(msg);
        }
        
        return _session;
    }
    
    /**
     * Retrieve a version of the indicated thing bound against the interface family
     * configured for this instance.
     * 
     * @param thing a thing in the same modelstore as this instance.
     * @return an adapter object suitable for the thing, as supplied by the session of this
     *      instance.
     */
    protected AdapterObject adapterForThing(IThing thing) {
        return getSession().adapterForThing(thing);
    }
    
    /**
     * No null check: passing null unbinds the session, and every later getSession call then
     * throws.
     */
    void setSession(AdapterObjectSession session) {
		_session = session;
	}

    void setPersisted(IThing persisted) {
		_persisted = persisted;
	}
}
