/*
 * Looks up endpoint candidates for an interface QName through the inherited self-populating cache.
 * Cache failures and empty results both become EndpointNotFoundException, so a returned collection
 * is never empty.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.support.cache.CacheException;
import com.galvofen.wsf.support.cache.SelfPopulatingCache;

import java.util.Collection;

import javax.xml.namespace.QName;

public class EndpointCandidateLookup extends SelfPopulatingCache {
    
    private static final Translations TLNS = CoreGlobalization.getTranslations();

    private static final Log LOG = CoreGlobalization.getLog(EndpointCandidateLookup.class);


    /**
     * {@inheritDoc}
     */
    public Collection<IEndpoint> findEndpointsForInterface(final QName interfaceName)
            throws EndpointNotFoundException {
        try {
            // get comes from SelfPopulatingCache; the entry it returns is cast to a collection of
            // endpoints.
            final Collection<IEndpoint> endpoints = (Collection<IEndpoint>) get(interfaceName);
            ensureEndpointsAcceptable(interfaceName, endpoints);
            return endpoints;
        } catch (CacheException cx) {
            // A CacheException from the lookup is wrapped, keeping it as the cause.
            throw new EndpointNotFoundException(cx);
        }
    }

    private void ensureEndpointsAcceptable(final QName interfaceName, final Collection endpoints)
            throws EndpointNotFoundException {
        // An empty result is logged at error level with the interface name and then rejected.
        if (endpoints.isEmpty()) {
            final MLMessage mlMsg = TLNS
                    .getMLMessage("core.mediation.interface-endpoint-not-found");
            mlMsg.addArgument(interfaceName);
            final String msg = mlMsg.toString();
            LOG.error(msg);
            if (LOG.isDebugEnabled()) {
            }
            throw new EndpointNotFoundException(msg);
        }
    }

}
