package com.galvofen.wsf.modelstore.adapter;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.model.IThing;

import java.net.URI;

/**
 * Query constructed against adapter objects. This wraps the underlying
 * modelstore query, translating adapter types to the interfaces bound to them
 * in the adapter family.
 */
public class AdapterObjectQuery {
	private static final Translations TLNS = CatalogClientApiGlobalization.getTranslations();
	
    private final AdapterObjectFamily _family;
	private final ModelQuery _delegate;
	
	/**
	 * Package-private: queries are built within this package, paired with the family whose reverse
	 * map translates adapter types.
	 */
	AdapterObjectQuery(AdapterObjectFamily family, ModelQuery delegate) {
		_family = family;
		_delegate = delegate;
	}

    /**
     * Set a cursor on the query indicating the position in the store to query against.
     *
     * @see ModelQuery#setVersion(long) for details of cursor handling.
     *
     * @param version the initial cursor
     */
    public void setVersion(long version) {
        _delegate.setVersion(version);
    }

    /**
     * Retrieve the current position of the query cursor.
     * @see #setVersion(long)
     *
     * @return the current position in the store against which the query is run.
     */
    public long getVersion() {
        return _delegate.getVersion();
    }

    /**
     * Set a parameter limiting results of the query to instances of the supplied type.
     * If the type is an adapter type, it must be present in the family of this query.
     *
     * @param type a non-null type
     *
     * @return the current query, for chaining.
	 * @throws IllegalArgumentException if the type is null, or the adapter type is not in the
	 * family, or there is more than one interface that is bound against the adapter type.
     */
	public AdapterObjectQuery typeParam(Class type) {
		// The type is converted before the delegate is touched, so a rejected type adds no
		// parameter.
		_delegate.typeParam(typeToInterface(type));
        return this;
	}
	
    /**
     * Adds a predicate parameter to the query.
     *
     * @param type indicates which type should be analyzed for the property. An adapter
     *      type must be present in the family of this query.
     * @param propertyName the predicate
     *
     * @return the current query, for chaining.
     *
     * @throws IllegalArgumentException if the type is null, or the adapter type is not in the
     * family, or there is more than one interface that is bound against the adapter type.
     */
	public AdapterObjectQuery predicateParam(Class type, String propertyName) {
		// As in typeParam, a rejected type leaves the delegate unchanged.
		_delegate.predicateParam(typeToInterface(type), propertyName);
        return this;
	}

    /**
     * Retrieve the interface controlling the supplied type. Types that are not adapter
     * types are returned unchanged.
     *
     * @param type a type to convert to an interface.
     *
     * @return the corresponding interface. 
     *
     * @throws IllegalArgumentException if the type is null, or the adapter type is not in the
     * family, or there is more than one interface that is bound against the adapter type.
     */
    private Class typeToInterface(Class type) {
        if (type == null) {
            String msg = TLNS.getMLMessage("modelstore.adapter.null-type-parameter-error").toString();
            throw new IllegalArgumentException(msg);
        }
        Class converted = type;
		
		// Only AdapterObject subtypes are translated. Interfaces and other classes pass through
		// unchanged.
		if (AdapterObject.class.isAssignableFrom(type)) {

			converted = _family.getInterfaceForAdapterObjectType(type);
			// Null covers both an adapter missing from the family and one bound to more than one
			// interface; both get the same error.
			if (converted == null) {

                MLMessage mlMsg = TLNS.getMLMessage("modelstore.adapter.unique-interface-for-adapter-type-unavailable");
                mlMsg.addArgument(type.getName());
                
                throw new IllegalArgumentException(mlMsg.toString());
			}
		}
        return converted;
    }
	
    /**
     * Adds the persisted thing behind the supplied adapter as a parameter of the query.
     *
     * @param adapter the adapter whose persisted thing is used
     *
     * @return this query
     *
     * @throws IllegalStateException if the adapter has no persisted thing
     */
	public AdapterObjectQuery adapterParam(AdapterObject adapter) {
		// A null adapter throws NullPointerException here. A null persisted thing means
		// setPersisted was never called for this adapter.
		IThing persisted = adapter.getPersisted();
		if (persisted == null) {
            String msg = TLNS.getMLMessage("modelstore.adapter.delegate-adapter-class-association-error").toString();
            throw new IllegalStateException(msg);
        }
		_delegate.thingParam(persisted);	
        return this;
	}

    /**
     * Adds a URI parameter to the query.
     *
     * @param uri the URI parameter.
     *
     * @return this query
     */
	public AdapterObjectQuery uriParam(String uri) {
        // Each parameter method forwards at once and returns this, so the delegate receives
        // parameters in the order of the chained calls.
        _delegate.uriParam(uri);
        return this;
    }

    /**
     * Adds a URI parameter to the query.
     *
     * @param uri the URI parameter.
     *
     * @return this query
     */
	public AdapterObjectQuery uriParam(URI uri) {
        _delegate.uriParam(uri);
        return this;
    }

    /**
     * Adds a literal parameter to the query.
     *
     * @param literal some fixed literal value
     *
     * @return this query.
     */
	public AdapterObjectQuery literalParam(Object literal) {
        _delegate.literalParam(literal);
        return this;
    }

    /**
     * Adds a wildcard parameter to the query.
     *
     * @return this query.
     */
	public AdapterObjectQuery wildcardParam() {
		_delegate.wildcardParam();	
        return this;
	}

    /**
     * Directly obtain access to the underlying modelstore query.
     */
	ModelQuery getDelegate() {
		// Parameters added directly to the delegate skip the adapter-to-interface translation done
		// by typeParam and predicateParam.
		return _delegate;
	}
	
	@Override
	public String toString() {
		return "AdapterObjectQuery {" + _delegate + ")";
	}
}
