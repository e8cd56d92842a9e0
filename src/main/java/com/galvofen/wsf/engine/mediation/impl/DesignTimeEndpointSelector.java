/*
 * Selects endpoints for a service from endpoint data read through an EndpointView. selectEndpoints
 * reads the service URI from the context, finds that service's endpoints, filters them by the
 * context's environment, reports progress to a probe, and hands the filtered list to the inherited
 * selection logic. findInitialCandidates offers the same lookup by interface name or URI.
 * setEndpointView must be called before either method is used.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.dao.EndpointView;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.EndpointSelectionRequest;
import com.galvofen.wsf.engine.mediation.InitialCandidatesRequest;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.model.service.ServiceOntology;

import java.util.Collection;

import javax.xml.namespace.QName;

public class DesignTimeEndpointSelector extends BaseEndpointSelector implements ServiceOntology.Classes {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(DesignTimeEndpointSelector.class);

    private EndpointView _endpointView;

    public void setEndpointView(final EndpointView endpointView) {
        _endpointView = endpointView;
    }

    /**
     * {@inheritDoc}
     */
    public EndpointSelection selectEndpoints(final Context context,
            final Collection listeners) throws EndpointNotFoundException, InvalidContextException {

        clearCacheAndRuntimeState();
        final EndpointSelectionRequest job = new ContextUsage(context);

        String serviceIfcUri = job.getInterfaceUri();
        if (serviceIfcUri == null) {
            // A context without a service URI cannot be resolved, so selection stops before any
            // probe is created.
            final String msg = TLNS.getMLMessage("core.mediation.missing-context-in-webservice-uri").toString();
            throw new InvalidContextException(context, msg);
        }

        final EndpointSelectionProbe probe = createProbe(context, listeners);

        // Started is reported before the lookup, so a failure below still has a started
        // computation to finish.
        probe.reportStartedSelectingEndpoint();
        // Obtain all candidates for the specified service
        final Collection<IEndpoint> interfaceMatches = _endpointView
                .findEndpointsForService(serviceIfcUri);

        // Filter by environment identified in this context
        final Collection<IEndpoint> environmentMatches = filterByEnvironment(interfaceMatches, job);

        // Only the unfiltered service matches are checked here. When endpoints exist but none fit
        // the environment, selection continues with an empty candidate list.
        ensureEndpointsAcceptable(context, serviceIfcUri, interfaceMatches, probe);

        probe.reportCandidateEndpoints(environmentMatches);

        // Delegates the actual choice among the candidates to the base class's three-argument
        // selectEndpoints.
        return selectEndpoints(context, probe, environmentMatches);
    }

    private void ensureEndpointsAcceptable(final Context ctx, final String webServiceURI,
            final Collection endpoints, final EndpointSelectionProbe probe)
            throws EndpointNotFoundException {
        if (endpoints.isEmpty()) {
            final MLMessage mlMsg = TLNS.getMLMessage("core.mediation.service-endpoint-not-found");
            mlMsg.addArgument(webServiceURI);
            final String msg = mlMsg.toString();
            LOG.error(msg);
            // The probe is finished before throwing, so the computation attached to the exception
            // is complete.
            probe.reportFinishedSelectingEndpoint();
            throw new EndpointNotFoundException(ctx, msg, probe.toComputation());
        }
    }

    /**
     * Finds the endpoints of the requested interface that are deployed in the requested
     * environment.
     */
    protected Collection<IEndpoint> findInitialCandidates(
            final InitialCandidatesRequest request) throws InvalidContextException,
            EndpointNotFoundException {
        Collection<IEndpoint> interfaceMatches;
        final String interfaceName = request.getInterfaceName();
        // An interface name takes precedence, and the service URI is used only when no name is
        // supplied; if neither is supplied, that is treated as a caller error.
        if (interfaceName != null) {
            final QName interfaceQN = toInterfaceQN(interfaceName);
            interfaceMatches = _endpointView.findEndpointsForInterface(interfaceQN);
        } else {
            final String interfaceUri = request.getInterfaceUri();
            if (interfaceUri == null) {
                throw new IllegalArgumentException(
                        "Neither interface name nor interface URI were supplied");
            }
            interfaceMatches = _endpointView.findEndpointsForService(interfaceUri);
        }
        // Both lookup paths apply the same environment filter as selectEndpoints.
        return filterByEnvironment(interfaceMatches, request);
    }
}
