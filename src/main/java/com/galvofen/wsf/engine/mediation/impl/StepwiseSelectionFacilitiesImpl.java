/*
 * Implements StepwiseSelectionFacilities by forwarding each request to injected collaborators.
 * Context expansion goes to the PolicyContextBuilder, and assertion property ranges come from the
 * EndpointView's metadata registry. Candidate lookup, endpoint lookup and the endpoint and
 * statistics registries all come from the DesignTimeEndpointSelector. getCacheMBeans exposes four
 * caches as CacheMBeans, and each adapter maps clear() onto its owner's own discard or reset call.
 * The setters must run before use, because the use* accessors return the fields unchecked.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.galvofen.framework.model.metadata.MetadataRegistry;
import com.galvofen.framework.model.metadata.RangeInfo;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.impl.PolicyContextBuilder;
import com.galvofen.wsf.engine.dao.CatalogViewImpl;
import com.galvofen.wsf.engine.dao.EndpointView;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.InitialCandidatesRequest;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.support.cache.CacheException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StepwiseSelectionFacilitiesImpl implements StepwiseSelectionFacilities {


    /**
     * Filled on the first getCacheMBeans call, and the same list instance is returned to every
     * caller afterwards.
     */
    private final List<CacheMBean> _cacheMBeans = new ArrayList<CacheMBean>();
    private PolicyContextBuilder _policyContextBuilder;
    private DesignTimeEndpointSelector _designTime;
    private CatalogViewImpl _catalogView;
    private EndpointView _endpointView;

    /**
     * Any ContextException from the builder propagates unchanged.
     */
    public Context expandContext(Context engineContext) throws ContextException {
        final PolicyContextBuilder pcb = usePolicyContextBuilder();
        return pcb.buildPolicyContext(engineContext);
    }

    public Collection<IEndpoint> findInitialCandidates(final InitialCandidatesRequest request)
        throws EndpointNotFoundException, InvalidContextException {

        return useDesignTime().findInitialCandidates(request);
    }

    /**
     * Reads the same registry that the EndpointMetadataCache adapter clears, so a clear there
     * affects these lookups.
     */
    public Endpoint getEndpointById(final String endpointId) {
        return getEndpointImplRegistry().getEndpointById(endpointId);
    }

    public void setPolicyContextBuilder(final PolicyContextBuilder builder) {
        _policyContextBuilder = builder;
    }

    public RangeInfo getAssertionPropertyRange(final String property) {
        final MetadataRegistry registry = getMetadataRegistry();
        // URI.create throws IllegalArgumentException for a malformed property string, and the
        // property info is dereferenced without a null check.
        return registry.getPropertyInfo(URI.create(property)).getRangeInfo();
    }

    public List getCacheMBeans() {
        // An empty list marks the first call; once four adapters are added, later calls skip
        // construction.
        if (_cacheMBeans.isEmpty()) {
            final EndpointImplRegistry epMetadata = getEndpointImplRegistry();
            _cacheMBeans.add(new EndpointMetadataAsCacheMBean(epMetadata));

            // Captures the catalog view set at this moment; a later setCatalogView does not change
            // this adapter.
            _cacheMBeans.add(new CatalogViewAsCacheMBean(_catalogView));

            final EndpointStatisticsRegistry epStatistics = getEndpointStatisticsRegistry();
            _cacheMBeans.add(new EndpointStatisticsAsCacheMBean(epStatistics));

            // Passes the design-time selector as a BaseEndpointSelector, so clearing this entry
            // clears its policy matcher caches.
            _cacheMBeans.add(new PolicyMatcherAsCacheMBean("AssertionMetadataCache", useDesignTime()));
        }
        return _cacheMBeans;
    }

    private EndpointImplRegistry getEndpointImplRegistry() {
        return useDesignTime().getEndpointImplRegistry();
    }

    private EndpointStatisticsRegistry getEndpointStatisticsRegistry() {
        return useDesignTime().getEndpointStatisticsRegistry();
    }

    private MetadataRegistry getMetadataRegistry() {
        // Fetches the registry through the endpoint view's model access on every call rather than
        // holding it.
        return _endpointView.getModelAccess().getMetadataRegistry(-1L);
    }

    private PolicyContextBuilder usePolicyContextBuilder() {
        return _policyContextBuilder;
    }
    
    public void setDesignTimeEndpointSelector(final DesignTimeEndpointSelector selector) {
        _designTime = selector;
    }
    
    /**
     * Returns the injected selector as is; most methods here dereference it, so it must be set
     * first.
     */
    private DesignTimeEndpointSelector useDesignTime() {
        return _designTime;
    }
    
    public void setCatalogView(final CatalogViewImpl view) {
        _catalogView = view;
    }
    
    public void setEndpointView(final EndpointView view) {
        _endpointView = view;
    }

    /**
     * Exposes the endpoint registry as a named cache whose clear() empties that registry.
     */
    public static class EndpointMetadataAsCacheMBean implements CacheMBean {

        private final EndpointImplRegistry _registry;

        EndpointMetadataAsCacheMBean(EndpointImplRegistry registry) {
            _registry = registry;
        }

        public String getName() {
            return "EndpointMetadataCache";
        }

        public void clear() throws CacheException {
            _registry.clear();
        }
    }
    
    /**
     * Clearing this entry discards the catalog view's cached data.
     */
    public static class CatalogViewAsCacheMBean implements CacheMBean {

        private final CatalogViewImpl _catalogView;

        CatalogViewAsCacheMBean(CatalogViewImpl view) {
            _catalogView = view;
        }

        public String getName() {
            return "FabricEnvironment";
        }

        public void clear() throws CacheException {
            _catalogView.discardCached();
        }
    }

    /**
     * Clearing this entry resets all endpoint statistics.
     */
    public static class EndpointStatisticsAsCacheMBean implements CacheMBean {

        private final EndpointStatisticsRegistry _registry;

        EndpointStatisticsAsCacheMBean(EndpointStatisticsRegistry registry) {
            _registry = registry;
        }

        public String getName() {
            return "EndpointStatisticsCache";
        }

        public void clear() throws CacheException {
            _registry.resetAll();
        }
    }

    /**
     * The only adapter here whose name is given by the caller instead of fixed in getName.
     */
    public static class PolicyMatcherAsCacheMBean implements  CacheMBean {

        private final String _name;
        private final BaseEndpointSelector _selector;

        PolicyMatcherAsCacheMBean(String name, BaseEndpointSelector selector) {
            _name = name;
            _selector = selector;
        }

        public String getName() {
            return _name;
        }

        public void clear() throws CacheException {
            _selector.clearPolicyMatcherCaches();
        }
    }
}
