/*
 * Selects endpoints for a request context in three steps: it asks the policy manager for a policy,
 * matches each candidate endpoint against that policy, and narrows the matches by supported
 * version before wrapping them in an EndpointSelectionImpl. Each step reports into an
 * EndpointSelectionProbe. The probe's computation is attached either to the selection or to the
 * exception thrown when no policy can be built or no endpoint matches. Before selection,
 * subclasses can narrow candidate collections to the request's deployment environments with
 * filterByEnvironment. The catalog view, policy manager and endpoint registry are injected through
 * setters and must be set first, because version filtering registers each matched endpoint and
 * environment filtering may read the catalog's supported environments.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.dao.CatalogViewImpl;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.EndpointSelector;
import com.galvofen.wsf.engine.mediation.InitialCandidatesRequest;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.engine.policy.impl.AssertionImpl;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.assertion.ISupportsVersionAssertion;
import com.galvofen.wsf.model.governance.IEnvironment;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.support.qname.QNameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * An endpoint selector that delegates to a policy manager.
 */
public abstract class BaseEndpointSelector implements EndpointSelector {
    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(BaseEndpointSelector.class);

    /**
     * Shared no-op probe, used when the context does not ask for debug tracing.
     */
    private static final EndpointSelectionProbe NULL_PROBE = new NullEndpointSelectionProbe();

    /**
     * Compared with each assertion's type to find the supports-version assertion in a policy.
     */
    private static final String SUPPORTS_VERSION_URI = AssertionOntology.Classes.SUPPORTS_VERSION_ASSERTION_URI.toASCIIString();

    private CatalogViewImpl _catalogView;

    private PolicyManager _policyManager;

    /**
     * Created once per selector; its caches persist across selections until
     * clearPolicyMatcherCaches is called.
     */
    private final HubPolicyMatcher  _matcher = new OldPolicyMatcher();

    private EndpointImplRegistry _endpointRegistry;

    public void setCatalogView(CatalogViewImpl catalog) {
        _catalogView = catalog;
    }

    /**
     * Sets the broker used to find appropriate policies.
     */
    public void setPolicyManager(PolicyManager manager) {
        _policyManager = manager;
    }

    public final Endpoint selectEndpoint(Context context)
            throws EndpointNotFoundException, InvalidContextException {
        // The selection holds each endpoint that passed matching and version filtering, and
        // getOneEndpoint picks one of them using the same context.
        return selectEndpoints(context).getOneEndpoint(context);
    }

    public EndpointSelection selectEndpoints(Context context)
            throws EndpointNotFoundException,
            InvalidContextException {
        // Passes an empty collection as the second argument, so no extra listeners receive probe
        // reports.
        return selectEndpoints(context, Collections.EMPTY_LIST);
    }

    protected EndpointSelectionProbe createProbe(Context context, Collection listeners) {
        // A true debug property gives a recording probe; otherwise the shared no-op probe is used.
        // Both are wrapped in a multicast probe, so the given listeners see the reports either
        // way.
        if (context.getBooleanProperty("http://www.webifysolutions.com/context/debug")) {
            return new MulticastEndpointSelectionProbe(
                    new EndpointSelectionProbe(),
                    listeners);
        } else {
            return new MulticastEndpointSelectionProbe(NULL_PROBE, listeners);
        }
    }

    protected EndpointSelectionImpl selectEndpoints(Context policyCtx,
                                                    EndpointSelectionProbe probe,
                                                    Collection<IEndpoint> endpoints)
            throws EndpointNotFoundException {

        // The policy is built first because matching and the selection's later choice both depend
        // on it; a build failure surfaces as EndpointNotFoundException.
        Policy policy = buildAndReportPolicy(policyCtx, probe);

        List matches = buildAndReportMatches(probe, endpoints, policy);

        EndpointSelectionImpl selection =
                new EndpointSelectionImpl(matches, policy, _endpointRegistry);
        // Reported before toComputation so the stored computation includes the finish event.
        probe.reportFinishedSelectingEndpoint();
        selection.setComputation(probe.toComputation());

        return selection;
    }

    void clearPolicyMatcherCaches() {
        _matcher.clearCaches();
    }

    private List<MatchResult> buildAndReportMatches(EndpointSelectionProbe probe,
            Collection<IEndpoint> endpoints, Policy policy)
            throws PolicyNotSatisfiedException {
        // Taken out before matching so the matcher does not judge candidates on version. Version
        // is applied afterwards as a separate filter.
        Assertion versionAssertion = removeSupportsVersionAssertion(policy);

        List<MatchResult> matches = findEndpointMatchesForPolicy(policy, endpoints, probe);
        List<MatchResult> filtered = filterMatchesPerVersionAssertion(matches, versionAssertion);

        // Restores the assertion so the policy reported and stored in the selection still shows
        // the version requirement.
        if (null != versionAssertion) {
            policy.addAssertion(versionAssertion);
        }

        probe.reportMatchingEndpoints(filtered);

        return filtered;
    }

    /**
     * An assertion naming a version keeps only that version plus ALL endpoints. An assertion
     * without a version logs a warning and, like having no assertion at all, falls back to the
     * latest-version rule.
     */
    private List<MatchResult> filterMatchesPerVersionAssertion(List<MatchResult> matches, Assertion assertion) {
        if (null != assertion) {
            // The cast expects the assertion found by type to be an AssertionImpl wrapping an
            // ISupportsVersionAssertion model.
            ISupportsVersionAssertion model =
                (ISupportsVersionAssertion) ((AssertionImpl) assertion).getAssertionModel();
            String version = model.getSupportedVersion();
            if (null != version) {
                return filterMatchesPerVersion(matches, version);
            } else {
                MLMessage msg = TLNS.getMLMessage("core.mediation.select-supported-versions-for-policy");
                msg.addArgument(SUPPORTS_VERSION_URI);
                LOG.warn(msg);
                return filterMatchesPerLatestVersion(matches);
            }
        } else {
            return filterMatchesPerLatestVersion(matches);
        }
    }

    /**
     * Keeps each match whose endpoint version is ALL, plus all matches sharing the version
     * VersionStringComparator ranks highest. Example with versions 1.0, ALL, 2.0, 2.0 in that
     * order: 1.0 starts the candidates and ALL goes to keepers. If the comparator ranks 2.0 above
     * 1.0, it replaces the candidates and the second 2.0 joins them, giving [ALL, 2.0, 2.0].
     */
    private List<MatchResult> filterMatchesPerLatestVersion(final List matches) {
        VersionStringComparator comparator = VersionStringComparator.getInstance();
        List<MatchResult> keepers = new ArrayList<MatchResult>();
        List<MatchResult> candidates = new ArrayList<MatchResult>();
        String candidateVersion = null;
        for (Iterator i = matches.iterator(); i.hasNext();) {
            MatchResult match = (MatchResult) i.next();
            // register returns the engine's EndpointImpl for the model, so each match passing
            // through here is also recorded in the shared registry.
            EndpointImpl ep = _endpointRegistry.register((IEndpoint) match.getTarget());
            String version = ep.getVersion();
            if (version.equals("ALL")) {
                keepers.add(match);
            } else if (version.equals(candidateVersion)) {
                candidates.add(match);
            } else if (null == candidateVersion
                    || 0 < comparator.compare(version, candidateVersion)) {
                candidates.clear();
                candidates.add(match);
                candidateVersion = version;
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Keeping endpoints that support all versions: " + keepers);
            if (candidateVersion != null) {
                LOG.debug("Keeping endpoints that support latest (" + candidateVersion
                          + "): " + candidates);
            }
        }

        keepers.addAll(candidates);
        return keepers;
    }

    /**
     * Uses an exact, case-sensitive string comparison. A requested 1.0 keeps endpoints versioned
     * 1.0 or ALL in their original order and drops 1.00 or 1.
     */
    private List<MatchResult> filterMatchesPerVersion(final List<MatchResult> matches, String version) {
        List<MatchResult> keepers = new ArrayList<MatchResult>();
        for (MatchResult match : matches) {
            EndpointImpl ep = _endpointRegistry.register((IEndpoint) match.getTarget());
            if (ep.getVersion().equals("ALL")) {
                keepers.add(match);
            } else if (ep.getVersion().equals(version)) {
                keepers.add(match);
            }
        }
        return keepers;
    }

    private Assertion removeSupportsVersionAssertion(Policy policy) {
        // Only the first assertion of that type is removed and returned. The method returns right
        // after removal, so shifting indexes never affect the loop.
        for (int i = 0; i < policy.getAssertionCount(); i++) {
            Assertion a = policy.getAssertionAt(i);
            if (SUPPORTS_VERSION_URI.equals(a.getType())) {
                policy.removeAssertion(i);
                return a;
            }
        }
        return null;
    }

    private Policy buildAndReportPolicy(Context policyCtx, EndpointSelectionProbe probe)
        throws EndpointNotFoundException {
        Policy p;
        try {
            p = _policyManager.buildPolicy(policyCtx);
        } catch (ContextException ex) {
            probe.reportFinishedSelectingEndpoint();
            throw new EndpointNotFoundException(ex, probe.toComputation());
        } catch (PolicyException ex) {
            probe.reportFinishedSelectingEndpoint();
            probe.reportPolicy(ex.getPolicyComputation());
            throw new EndpointNotFoundException(ex, probe.toComputation());
        }
        if (LOG.isInfoEnabled()) {
            MLMessage msg = TLNS.getMLMessage("core.mediation.endpoint-selection-policy");
            msg.addArgument(p);
            LOG.info(msg);
        }
        probe.reportPolicy(p);
        return p;
    }

    private ArrayList<MatchResult> findEndpointMatchesForPolicy(Policy policy,
                                                                Collection<IEndpoint> endpoints,
                                                                EndpointSelectionProbe probe)
            throws PolicyNotSatisfiedException {
        ArrayList<MatchResult> results = new ArrayList<MatchResult>();
        for (IEndpoint ep : endpoints) {
            MatchResult result = _matcher.match(policy, ep);
            // Endpoints whose result is not a quality match are dropped without logging.
            if (!result.isQualityMatch()) {
                continue;
            }
            results.add(result);
        }
        // An empty match list is an error. It is logged with the policy, and the thrown exception
        // carries the probe's computation so far, before any version filtering.
        if (results.isEmpty()) {
            MLMessage mlMsg = TLNS.getMLMessage("core.mediation.endpoint-not-found-for-policy");
            mlMsg.addArgument(policy);
            LOG.error(mlMsg);
            mlMsg = TLNS.getMLMessage("core.mediation.interface-endpoint-not-for-policy");

            throw new PolicyNotSatisfiedException(mlMsg.toString(),
                    probe.toComputation());
        }
        return results;
    }

    /**
     * Filters the set of candidate endpoints to remove those not deployed in one
     * of the supplied request's environments (or the supported environments,
     * if none is provided in the request). If none of the candidates is matched,
     * an exception is thrown.
     */
    protected Collection<IEndpoint> filterByEnvironment(Collection<IEndpoint> endpoints,
                                                        InitialCandidatesRequest job)
            throws EndpointNotFoundException {
        // An empty input is returned unchanged and skips the at-least-one check, so no exception
        // is raised for it.
        if (endpoints.isEmpty()) {
            return endpoints;
        }
        Collection<IEndpoint> filtered = new ArrayList<IEndpoint>(endpoints.size());

        // A null required environment means any environment the catalog supports; otherwise only
        // the one requested URI counts.
        Collection environmentUris = getUsableEnvironmentIds(job);

        if (LOG.isDebugEnabled()) {
            LOG.debug("Keeping endpoints deployed in at least one of '"
                      + environmentUris + "'");
        }

        for (IEndpoint ep : endpoints) {
            boolean keep = isDeployedInAtLeastOne(ep, environmentUris);
            if (keep) {
                filtered.add(ep);
            } else {
                logRejection(ep);
            }

        }
        ensureAtLeastOneRemains(environmentUris, filtered);

        return filtered;
    }

    private Collection getUsableEnvironmentIds(InitialCandidatesRequest job) {
        String requiredEnvmnt = job.getRequiredEnvironment();

        Collection acceptableUris;
        if (null == requiredEnvmnt) {
            acceptableUris = getEnvironmentsSupportedByCatalog();
        } else {
            acceptableUris = Collections.singletonList(requiredEnvmnt);
        }
        return acceptableUris;
    }

    private boolean isDeployedInAtLeastOne(IEndpoint ep, Collection acceptableUris) {
        for (Iterator depls = ep.getDeployedInEnvironment().iterator(); depls.hasNext();) {
            IEnvironment env = (IEnvironment) depls.next();
            // Environments match by id, so the required environment URI must equal an
            // environment's id exactly.
            if (acceptableUris.contains(env.getId())) {
                return true;
            }
        }
        return false;
    }

    private void logRejection(IEndpoint ep) {
        if (LOG.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer();
            buf.append("Removing candidate ").append(ep).append(" with ");
            buf.append(" environments:");

            for (Iterator depls = ep.getDeployedInEnvironment().iterator(); depls.hasNext();) {
                IEnvironment env = (IEnvironment) depls.next();
                buf.append(' ').append(env.getLabel());
            }

            LOG.debug(buf);
        }
    }

    private void ensureAtLeastOneRemains(Collection environmentUris, Collection endpoints)
            throws EndpointNotFoundException {
        // Raised only when every candidate was rejected; the message lists the environment URIs
        // that were tried.
        if (endpoints.isEmpty()) {
            MLMessage mlMsg =
                TLNS.getMLMessage("core.mediation.no-endpoints-for-environment");
            mlMsg.addArgument(environmentUris);
            String msg = mlMsg.toString();
            LOG.error(msg);
            throw new EndpointNotFoundException(msg);
        }
    }

    private Set getEnvironmentsSupportedByCatalog() {
        return _catalogView.getSupportedEnvironmentIds();
    }

    public void setEndpointImplRegistry(EndpointImplRegistry registry) {
        _endpointRegistry = registry;
    }

    /**
     * Clears all selector caches and other selector attributes that change over
     * the engine's runtime state. Generally needed only after adding,
     * removing or updating endpoints in the metadata catalog (deployment) but
     * also appropriate whenever an endpoint might change.
     * <p>
     * External performance measures (such as response times) may not be
     * affected by cache clears, choice of final selected endpoint may change.
     * </p>
     */
    void clearCacheAndRuntimeState() {
        // Clears the catalog cache first, then the endpoint registry, then the statistics.
        _catalogView.discardCached();
        getEndpointImplRegistry().clear();
        // Statistics are reached through the endpoint registry, so the registry must be set before
        // this call.
        getEndpointStatisticsRegistry().resetAll();
    }

    EndpointStatisticsRegistry getEndpointStatisticsRegistry() {
        return _endpointRegistry.getEndpointStatisticsRegistry();
    }

    EndpointImplRegistry getEndpointImplRegistry() {
        return _endpointRegistry;
    }

    QName toInterfaceQN(String interfaceName) throws InvalidContextException {
        try {
            return QNameUtils.toQName(interfaceName);
        } catch (RuntimeException rx) {
            MLMessage mlMsg =
                TLNS.getMLMessage("core.mediation.unusable-interface-name");
            mlMsg.addArgument(interfaceName);
            throw new InvalidContextException(null, mlMsg.toString());
        }
    }


}
