/*
 * Holds the endpoints chosen for one selection and returns one of them per request. Callers fill
 * it through add, which puts each selection both into weighted clusters of a clustered round robin
 * and into a plain list. Every getOneEndpoint overload ends in the four-argument form. That form
 * wraps the caller's selection strategy in an IDaClusterStrategy and lets the round robin pick a
 * SingleSelection. Before returning that endpoint, it copies onto it the policy assertions whose
 * scopes the endpoint propagates.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.da.DaEndpointSelection;
import com.ibm.ws.fabric.da.IDaClusterStrategy;
import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.report.NullSelectEndpointProbe;
import com.ibm.ws.fabric.da.report.SelectEndpointProbe;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;
import com.galvofen.wsf.engine.mediation.impl.EndpointImpl;
import com.galvofen.wsf.engine.mediation.impl.HooAndStatusStrategy;
import com.galvofen.wsf.engine.mediation.roundrobin.Cluster;
import com.galvofen.wsf.engine.mediation.roundrobin.ClusteredRoundRobin;
import com.galvofen.wsf.engine.mediation.roundrobin.IClusteredItem;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.model.core.CoreOntology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The endpoints of a selection in their tiers (lowest first), each tier a cluster that resolves
 * its indirect endpoints; the selected endpoint gets the part of the policy it propagates.
 */
class DaEndpointSelectionImpl extends DaEndpointSelection {

    private final Policy _policy;
    private final IndirectAddressResolver _resolver;
    private final SelectEndpointProbe _probe;
    private final ClusteredRoundRobin<SingleSelection> _tiers =
        new ClusteredRoundRobin<SingleSelection>(null) {
            @Override
            protected Cluster<SingleSelection> createClusterForWeight(SingleSelection item) {
                // Each selection's weight determines the DaCluster built for it.
                return new DaCluster(item.getWeight());
            }
        };
    /**
     * This list keeps every added endpoint in the order it was added, apart from the round robin,
     * and an endpoint added twice appears twice.
     */
    private final List<Endpoint> _endpoints = new ArrayList<Endpoint>();

    DaEndpointSelectionImpl(Policy policy, IndirectAddressResolver resolver, SelectEndpointProbe probe) {
        _policy = policy;
        _resolver = resolver;
        _probe = probe;
    }

    void add(SingleSelection selection) {
        _tiers.add(selection);
        _endpoints.add(selection.getEndpoint());
    }

    @Override
    public Endpoint getOneEndpoint(Context context, SelectionStrategy strategy,
            IndirectAddressResolver resolver, EndpointStatisticsRegistry statistics)
            throws EndpointNotFoundException {
        // A reporting strategy carries its own probe, which takes the place of the constructor's
        // probe. Any other strategy uses the constructor's probe, which may be null; Strategy then
        // swaps in the no-op probe.
        SelectEndpointProbe probe = strategy instanceof ReportingHooAndStatusStrategy
            ? ((ReportingHooAndStatusStrategy) strategy).getProbe() : _probe;
        SingleSelection selected = (SingleSelection) _tiers.get(
            new Strategy(strategy, resolver, probe, statistics));
        // When the round robin returns nothing, the request fails with an exception instead of
        // returning null.
        if (selected == null) {
            throw new EndpointNotFoundException(
                DaImplGlobalization.getMLMessage("da.impl.no.suitable.endpoints.found.in.repository").toString());
        }
        EndpointImpl endpoint = selected.getEndpoint();
        propagatePolicy(endpoint);
        return endpoint;
    }

    @Override
    public Endpoint getOneEndpoint(Context context, SelectionStrategy strategy) throws EndpointNotFoundException {
        // No statistics registry is given here, so Strategy.getEndpointStatisticsRegistry returns
        // null.
        return getOneEndpoint(context, strategy, _resolver, null);
    }

    @Override
    public Endpoint getOneEndpoint(Context context) throws EndpointNotFoundException {
        return getOneEndpoint(context, new HooAndStatusStrategy(context));
    }

    @Override
    public EndpointComputation getComputation() {
        // This selection keeps no computation, so it returns null on every call.
        return null;
    }

    @Override
    public Iterator getAllEndpoints() {
        return _endpoints.iterator();
    }

    /**
     * An endpoint that propagates policy gets the assertions of the scopes it propagates ("Any":
     * all; an assertion without a scope counts as one of endpoint selection).
     */
    private void propagatePolicy(EndpointImpl endpoint) {
        Collection scopes = endpoint.getPolicyPropagationScope();
        // A null scope collection means the endpoint does not propagate policy. With no policy,
        // there is nothing to give it either.
        if (scopes == null || _policy == null) {
            return;
        }
        // An empty scope list or the Any scope gets the whole policy object itself, not a filtered
        // copy.
        if (scopes.isEmpty() || scopes.contains("Any")) {
            endpoint.setPropagatedPolicy(_policy);
            return;
        }
        // Otherwise the matching assertions go into a new policy with the same context. Example:
        // with scopes {"Endpoint Selection"}, an assertion with no type annotation is kept, and
        // one annotated with any other type is dropped.
        Policy propagated = new Policy(_policy.getContext());
        for (int i = 0; i < _policy.getAssertionCount(); i++) {
            Assertion a = _policy.getAssertionAt(i);
            String scope = a.getAnnotation(CoreOntology.Annotations.ASSERTION_TYPE_URI.toASCIIString());
            if (scopes.contains(scope == null ? "Endpoint Selection" : scope)) {
                propagated.addAssertion(a);
            }
        }
        endpoint.setPropagatedPolicy(propagated);
    }

    /**
     * The selection strategy as the tiers use it: an endpoint is available when the strategy
     * finds no reason against it.
     */
    private static final class Strategy implements IDaClusterStrategy {
        private final SelectionStrategy _delegate;
        private final IndirectAddressResolver _resolver;
        private final SelectEndpointProbe _probe;
        private final EndpointStatisticsRegistry _statistics;

        Strategy(SelectionStrategy delegate, IndirectAddressResolver resolver,
                SelectEndpointProbe probe, EndpointStatisticsRegistry statistics) {
            _delegate = delegate;
            _resolver = resolver;
            // A null probe is replaced by the shared no-op probe, so getSelectEndpointProbe never
            // returns null.
            _probe = probe != null ? probe : NullSelectEndpointProbe.getInstance();
            _statistics = statistics;
        }

        public boolean itemAvailable(IClusteredItem item) {
            // whyUnavailable returns a reason or null, and only null counts as available. The cast
            // holds because add puts only SingleSelection items into the tiers.
            return _delegate.whyUnavailable(((SingleSelection) item).getEndpoint()) == null;
        }

        public boolean itemUsedBefore(IClusteredItem item, long markTimeMS) {
            return item.isUsedBefore(markTimeMS);
        }

        public void markItemUsed(IClusteredItem item) {
            // Use is stamped with the strategy's invocation time rather than the clock, so
            // itemUsedBefore compares times on that same basis.
            item.setLastUsed(getTimeOfInvocation());
        }

        public long getTimeOfInvocation() {
            return _delegate.getTimeOfInvocation();
        }

        public IndirectAddressResolver getIndirectAddressResolver() {
            return _resolver;
        }

        public SelectEndpointProbe getSelectEndpointProbe() {
            return _probe;
        }

        public EndpointStatisticsRegistry getEndpointStatisticsRegistry() {
            return _statistics;
        }
    }
}
