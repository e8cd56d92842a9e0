package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.support.qname.QNameUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.QName;

/**
 * selection engine which picks any endpoint that is a candidate on a given root interface.
 * @see BaseEndpointSelector
 */

public class SimpleEndpointSelector extends BaseEndpointSelector {

    private EndpointCandidateLookup _endpointLookup;

    private static final Translations TLNS = CoreGlobalization.getTranslations();

    /**
     * It relies on an EndpointCandidateLookup facility to find the endpoints
     * defined for an interface.
     * @param endpointLookup
     */
    public void setEndpointLookup(EndpointCandidateLookup endpointLookup) {
        _endpointLookup = endpointLookup;
    }

    /**
     * It basically resolve a given interface qname to an endpoint.
     */
    public EndpointSelection selectEndpoints(Context context, Collection listeners) throws EndpointNotFoundException,
            InvalidContextException {
        // look for the interface QN on which the invocation is taking place
        QName interfaceName = QNameUtils.toQName(context
                .getStringProperty("http://www.webifysolutions.com/context/interface"));
        // get the serviceEnd points for that interface qn
        Collection candidates = _endpointLookup.findEndpointsForInterface(interfaceName);
        // A null or empty lookup result ends with EndpointNotFoundException, and the message names
        // the interface.
        if (candidates == null || candidates.isEmpty()) {
            MLMessage mlMsg = TLNS.getMLMessage("core.mediation.no-interface-candidate-endpoints");
            mlMsg.addArgument(interfaceName);
            throw new EndpointNotFoundException(mlMsg.toString());
        }
        // we pick the first one.
        IEndpoint endpoint = (IEndpoint) candidates.iterator().next();
        return new SimpleEndpointSelection(endpoint);
    }

    /**
     * A trivial implementation for the endpoint selection. It basically return the given endpoint reference for any attempt to get an endpoint
     * either by picking the first occurence or by applying a selection strategy.
     */
    private static class SimpleEndpointSelection extends EndpointSelection {
        private final IEndpoint _endpoint;

        /**
         * @param endpoint must be not null
         */
        SimpleEndpointSelection(IEndpoint endpoint) {
            super();
            _endpoint = endpoint;
        }

        public EndpointComputation getComputation() {
            // This selection has no computation. Callers get null here.
            return null;
        }

        @Override
        public Endpoint getOneEndpoint(Context context) {
            // Each call wraps the same IEndpoint in a new EndpointImpl, so repeated calls return
            // distinct objects for one endpoint. A strategy is ignored in the same way.
            return new EndpointImpl(_endpoint);
        }

        public Endpoint getOneEndpoint(Context context, SelectionStrategy strategy) {
            return new EndpointImpl(_endpoint);
        }

        public Iterator<Endpoint> getAllEndpoints() {
            // Always exactly one element. The singleton list's iterator rejects remove().
            return Collections.singletonList((Endpoint)new EndpointImpl(_endpoint)).iterator();
        }

    }
}
