/*
 * Extends the round-robin Cluster so that indirect endpoints are kept aside and resolved lazily.
 * add passes concrete items to the superclass and records them, while an indirect item only joins
 * its own list and forces a rebuild. On get, once the invocation time passes the stored expiry,
 * the cluster is cleared, the concrete items are re-added, and each indirect address is resolved
 * into transient addresses that become synthetic endpoints of the same tier, with the earliest
 * expiration becoming the next rebuild time. Choosing an item is then left to the superclass with
 * the given strategy.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.da.IDaClusterStrategy;
import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.indirect.IndirectConnectionException;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.IndirectAddress;
import com.galvofen.wsf.engine.mediation.TransientAddress;
import com.galvofen.wsf.engine.mediation.impl.SyntheticEndpointImpl;
import com.galvofen.wsf.engine.mediation.impl.TransientAddresses;
import com.galvofen.wsf.engine.mediation.roundrobin.Cluster;
import com.galvofen.wsf.engine.mediation.roundrobin.IClusterStrategy;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DA cluster that resolves indirect endpoints into synthetic endpoints, re-resolving them
 * once their addresses expire.
 */
public class DaCluster extends Cluster<SingleSelection> {

    /**
     * Indirect items are never handed to the superclass; only the synthetic endpoints resolved
     * from them are.
     */
    private List<SingleSelection> _indirectItems = new ArrayList<SingleSelection>();
    /**
     * Kept so the concrete items can be re-added after clearAll empties the superclass.
     */
    private List<SingleSelection> _concreteItems = new ArrayList<SingleSelection>();
    /**
     * Long.MAX_VALUE means no rebuild is due; adding an indirect item sets it to 0, so the next
     * invocation with a positive time rebuilds.
     */
    private long _nextExpiryTime = Long.MAX_VALUE;
    
    private static final Log LOG = LogFactory.getLog(DaCluster.class);
    
    public DaCluster(Object weight) {
        super(weight);
    }

    @Override
    protected void add(final SingleSelection item) {
        if (item.getEndpoint().isIndirect()) {
            _indirectItems.add(item);
            // rebuild at next invocation
            _nextExpiryTime = 0;
        }
        else {
            super.add(item);
            _concreteItems.add(item);
        }
    }

    @Override
    protected SingleSelection get(final IClusterStrategy ics) {
        // The strategy must be an IDaClusterStrategy; it supplies the resolver, the invocation
        // time, the statistics registry and the probe.
        IDaClusterStrategy strategy = (IDaClusterStrategy) ics;
        IndirectAddressResolver indirectAddressResolver = strategy.getIndirectAddressResolver();
        long invocationTime = strategy.getTimeOfInvocation();
        
        if (LOG.isDebugEnabled()) {
        	LOG.debug("invocationTime = " + invocationTime + ", _nextExpiryTime = " + _nextExpiryTime);
        }
        
        // Strictly later: with expiry 5000, an invocation at 5000 reuses the current endpoints and
        // one at 5001 rebuilds.
        if (invocationTime > _nextExpiryTime) {
            LOG.debug("Clearing cache");
            clearAll();
            addAll(_concreteItems);
            // Reset before the loop so the expiry becomes the earliest expiration among successful
            // resolutions; a failed resolution makes the next invocation rebuild again.
            _nextExpiryTime = Long.MAX_VALUE;
            for (SingleSelection indirect : _indirectItems) {
                final IndirectAddress ia = (IndirectAddress) indirect.getEndpoint().getAddress();
                TransientAddresses tas;
                try {
                    tas = indirectAddressResolver.resolveAddress(ia, invocationTime);
                } catch (IndirectConnectionException e) {
                    // A failed resolution is reported on the select-endpoint probe and adds no
                    // endpoints for that item in this round.
                    strategy.getSelectEndpointProbe().reportIndirectRepositoryFailure(indirect.getEndpoint(), e.getMessage());
                    _nextExpiryTime = Math.min(invocationTime, _nextExpiryTime);
                    continue;
                }
                // For example, expirations of 8000 and 6000 leave 6000 as the next rebuild time.
                _nextExpiryTime = Math.min(tas.getExpirationMoment(), _nextExpiryTime);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Updated _nextExpiryTime = " + _nextExpiryTime);
                }
                for (TransientAddress ta : tas) {
                    SingleSelection ss = new SingleSelection(
                    		createSyntheticEndpoint(indirect, ta, strategy.getEndpointStatisticsRegistry()),
                    		indirect.getTier());
                    // super.add bypasses this class's add, so synthetic endpoints enter neither
                    // list and are dropped at the next clearAll.
                    super.add(ss);
                }
            }
        }
        
        return (SingleSelection) super.get(strategy);
    }
    
    private static SyntheticEndpointImpl createSyntheticEndpoint(final SingleSelection indirect, final TransientAddress ta, final EndpointStatisticsRegistry registry) {
        final SyntheticEndpointImpl endpoint = new SyntheticEndpointImpl(indirect.getEndpoint(), ta);
        // Each synthetic endpoint gets statistics registered under the SCA address of its
        // transient address.
        endpoint.setStatistics(registry.register(ta.getScaAddress()));
        return endpoint;
    }    
}
