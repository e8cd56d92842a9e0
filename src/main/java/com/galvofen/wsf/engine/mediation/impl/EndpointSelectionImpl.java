/*
 * Holds the candidate endpoints matched for a request and picks one per invocation. The
 * constructor registers each match's model endpoint, so the registry's shared wrapper and
 * statistics are reused, and adds it to a clustered round robin ordered by cost, then score.
 * getOneEndpoint asks the round robin through a StrategyAdapter, which lets the selection strategy
 * judge availability and stamps use times on the shared statistics. The chosen endpoint is then
 * copied, given the policy filtered by its propagation scope and the computation, and returned;
 * when no candidate is available it throws EndpointNotFoundException.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointComputation;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointScore;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;
import com.galvofen.wsf.engine.mediation.roundrobin.ClusteredRoundRobin;
import com.galvofen.wsf.engine.mediation.roundrobin.IClusterStrategy;
import com.galvofen.wsf.engine.mediation.roundrobin.IClusteredItem;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.model.service.IEndpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EndpointSelectionImpl extends EndpointSelection implements CachedResult {

    /**
     * Costs or scores within this band compare equal, e.g. 1.000001 and 1.000005 differ by
     * 0.000004 and give 0.
     */
    private static final float COST_EPSILON = .00001f;

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(EndpointSelectionImpl.class);
    
    private EndpointComputation _computation;
    private final Policy _policy;
    private final ClusteredRoundRobin<IClusteredItem> _rr;
    /**
     * Registered shared wrappers in match order, not per-invocation copies, so they carry no
     * propagated policy.
     */
    private final List<EndpointImpl> _allEndpoints;

	/**
	 * Each match target must be an IEndpoint; the registry returns the same wrapper for the same
	 * model object, so repeated matches share statistics.
	 */
	public EndpointSelectionImpl(List matches, Policy policy, EndpointImplRegistry registry) {
        _policy = policy;
        _rr = new ClusteredRoundRobin<IClusteredItem>(new ClusterComparator(COST_EPSILON));
        _allEndpoints = new ArrayList<EndpointImpl>();
        Iterator i = matches.iterator();
        while (i.hasNext()) {
            MatchResult match = (MatchResult) i.next();
            EndpointImpl ep = registry.register((IEndpoint) match.getTarget());
            _rr.add(new SingleSelection(ep, match));
            _allEndpoints.add(ep);
        }
    }

    /**
     * The selection is always cacheable and never expires by time.
     */
    public boolean isCacheable() {
        return true;
    }

    public boolean isValidInCache(long momentInTime) {
        // always...
        return true;
    }

    public Policy getFullPolicy() {
        return _policy;
    }

    public EndpointComputation getComputation() {
        return _computation;
    }

    void setComputation(EndpointComputation computation) {
        _computation = computation;
    }


    /**
     * Uses the default strategy built from the request context.
     */
    public Endpoint getOneEndpoint(Context context) throws EndpointNotFoundException {
        return getOneEndpoint(context, new HooAndStatusStrategy(context));
    }

    public Endpoint getOneEndpoint(Context context, SelectionStrategy strategy)
        throws EndpointNotFoundException {

        // the time of invocation is read once so the whole selection uses the same moment
        long moment = strategy.getTimeOfInvocation();

        // The round robin returns null when the adapter finds no available item.
        SingleSelection selection = (SingleSelection) _rr.get(new StrategyAdapter(strategy));

        EndpointComputation computation = getComputation();

        // The message names the moment and the interface name read from the context.
        if (null == selection) {
            MLMessage mlMsg = TLNS.getMLMessage("core.mediation.endpoint-for-moment-unavailable");
            mlMsg.addArgument(new Long(moment));
            mlMsg.addArgument(getServiceInterface(context));
            throw new EndpointNotFoundException(context, mlMsg.toString(), computation);
        }
        EndpointImpl endpoint = selection.getEndpoint();
        MatchResult result = selection.getMatchResult();
        // The selected score is recorded only when both a computation and a match result exist.
        if (null != computation && null != result) {
            EndpointScore selectedScore = new EndpointScore(result.getTarget().getId(),
                result.getScore(), result.getCost());
            computation.setSelectedScore(selectedScore);
        }
        // The last-invocation time is stamped on the shared EndpointImpl (its statistics), which
        // feeds isUsedBefore in later round-robin picks; the policy and the computation go on a
        // copy for this invocation, so other requests for the endpoint do not overwrite them.
        endpoint.setLastInvocationTime(moment);
        // The copy shares statistics but not the policy or computation set below.
        endpoint = new EndpointImpl(endpoint);
        propagatePolicy(context,endpoint,_policy);
        endpoint.setComputation(computation);
        return endpoint;
    }

    public Iterator getAllEndpoints() {
        return _allEndpoints.iterator();
    }

    private String getServiceInterface(Context context) {
        // Reads the interface name from a fixed context property key, used only for the not-found
        // message.
        return context.getStringProperty("http://www.webifysolutions.com/context/interface");
    }

    /**
     * Leaves the copy's propagated policy null when the endpoint has no propagation scope.
     */
    private void propagatePolicy(Context context, EndpointImpl ep, Policy p) {
        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.endpoint-check-for-policy-propagation-assertion");
            msg.addArgument(ep.getId());
            LOG.info(msg);
        }

        Collection scopes = ep.getPolicyPropagationScope();
        if (null == scopes) {
            if (LOG.isInfoEnabled()) {
                MLMessage msg = TLNS.getMLMessage("core.mediation.policy-propogation-assertion-not-found");
                LOG.info(msg);
            }
            return;
        }

        Policy filteredPolicy = filterAssertionsByScope(context,scopes,p);
        ep.setPropagatedPolicy(filteredPolicy);
        
        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.policy-propogation-assertion-found");
            LOG.info(msg);
        }
        return;
    }

    /**
     * An empty scope or "Any" returns the given policy object itself. Otherwise a new policy keeps
     * each assertion whose type annotation is in the scope, and an assertion with no annotation
     * counts as "Endpoint Selection". With scope ["Endpoint Selection"], an unannotated assertion
     * is kept and one annotated "Security" is dropped.
     */
    private Policy filterAssertionsByScope(Context context, Collection scopes, Policy p) {
        if (scopes.isEmpty() || scopes.contains("Any")) {
            return p;
        }
        
        Policy filteredPolicy = new Policy(context);

        for(int i=0;i<p.getAssertionCount();i++) {
            Assertion a = p.getAssertionAt(i);

            String scope = a.getAnnotation(CoreOntology.Annotations.ASSERTION_TYPE_URI.toASCIIString());
            if (null==scope && scopes.contains("Endpoint Selection")) {
                filteredPolicy.addAssertion(a);
            }
            if (scopes.contains(scope)) {
                filteredPolicy.addAssertion(a);
            }
        }
        
        return filteredPolicy;
    }


    /**
     * Adapts one endpoint and its match to a round-robin item weighted by cost and score.
     */
    private static final class SingleSelection implements IClusteredItem {
        private final EndpointImpl _endpoint;
        private final MatchResult _match;
        private final CostAndScore _weight;

        SingleSelection(EndpointImpl endpoint, MatchResult match) {
            _endpoint = endpoint;
            _match = match;
            _weight = new CostAndScore(match.getCost(), match.getScore());
        }

        public EndpointImpl getEndpoint() {
            return _endpoint;
        }

        public MatchResult getMatchResult() {
            return _match;
        }

        public Object getWeight() {
            return _weight;
        }

        public String whyUnavailable(long now) {
            return _endpoint.whyUnavailableAtMoment(now);
        }

        /**
         * True when the endpoint was last invoked at or before the given time; the time is read
         * from the shared statistics.
         */
        public boolean isUsedBefore(long time) {
            return _endpoint.getLastInvocationTime() <= time;
        }

        public void setLastUsed(long time) {
            _endpoint.setLastInvocationTime(time);
        }

    }

    private static final class CostAndScore {
        private final float _cost;
        private final float _score;

        CostAndScore(float cost, float score) {
            _cost = cost;
            _score = score;
        }

        float cost() {
            return _cost;
        }

        float score() {
            return _score;
        }
    }

    /**
     * An item counts as available when the strategy's reason is null, and it is marked used with
     * the strategy's invocation time.
     */
    private static final class StrategyAdapter implements IClusterStrategy {
        private final SelectionStrategy _delegate;

        StrategyAdapter(SelectionStrategy delegate) {
            _delegate = delegate;
        }

        public boolean itemAvailable(IClusteredItem item) {
            return _delegate.whyUnavailable(((SingleSelection)item).getEndpoint()) == null;
        }

        public boolean itemUsedBefore(IClusteredItem item, long lastSelectedTime) {
            return item.isUsedBefore(lastSelectedTime);
        }

        public void markItemUsed(IClusteredItem item) {
            item.setLastUsed(getTimeOfInvocation());
        }

        public long getTimeOfInvocation() {
            return _delegate.getTimeOfInvocation();
        }
    }

    /**
     * Orders by lower cost first, then by higher score, since the score arguments are swapped:
     * cost 1 score 0.9 comes before cost 1 score 0.5.
     */
    private static final class ClusterComparator implements Comparator {

        private final float _epsilon;

        ClusterComparator(float epsilon) {
            _epsilon = epsilon;
        }

        public int compare(Object o1, Object o2) {
            CostAndScore lc = (CostAndScore) o1;
            CostAndScore rc = (CostAndScore) o2;
            int v1 = compare(lc.cost(), rc.cost());
            return v1 != 0 ? v1 : compare(rc.score(), lc.score());
        }

        /**
         * Returns 0 when the two values lie within epsilon of each other, so near-equal weights
         * tie.
         */
        private int compare(float lv, float rv) {
            if (lv < (rv - _epsilon)) {
                return -1;
            }
            else if (lv > (rv + _epsilon)) {
                return 1;
            }
            else {
                return 0;
            }
        }

    }
}
