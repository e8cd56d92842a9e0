package com.galvofen.wsf.engine.mediation.roundrobin;

import com.galvofen.wsf.engine.mediation.impl.EndpointImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Class for clustered, round-robin load balancers.  One can
 * group equivalent items by "cluster" (such as by price or some 
 * other weight).  When an item from a cluster is called, the system
 * performs a round-robin style traversal of each cluster in sequence 
 * until it finds one that is "willing" to provide a turn.
 * 
 * This class does retain state of where in a cluster it starts and
 * ends searches from invocation to invocation.
 * 
 *
 */
public class ClusteredRoundRobin<T extends IClusteredItem> {
    /**
     * Clusters are keyed by weight and kept in comparator order; weights the comparator deems
     * equal share one cluster.
     */
    private final TreeMap<Object, Cluster<T>> _clusters;
    
    /**
     * Creates a new ClusteredRoundRobin balancer.
     * 
     * @param comparator The comparator used to order the weights 
     * (and, hence, the clusters).
     */
    public ClusteredRoundRobin(Comparator comparator) {
        // With a null comparator, TreeMap falls back to the weights' natural ordering, so they
        // must then be Comparable.
        _clusters = new TreeMap<Object, Cluster<T>>(comparator);   
    }
    
    /**
     * Adds an item to the list of clustered items.
     */
    public void add(T item) {
        // The weight is read once, when the item is added; changing it later does not move the
        // item to another cluster.
        Object key = item.getWeight();
        Cluster<T> cluster = _clusters.get(key);
        if(null == cluster) {
            cluster = createClusterForWeight(item);
            _clusters.put(key, cluster);
        }
        cluster.add(item);
    }
    
    /**
     * Creates a Cluster for the given type of item.  By default this
     * is a Cluster of IClusteredItem;  subclasses may use
     * an alternate implementation.
     * 
     * @return Cluster that can hold the given type of item
     */
    protected Cluster<T> createClusterForWeight(T item) {
        return new Cluster<T>(item.getWeight());
    }

    /**
     * Gets the next available item item, using the specified strategy.
     * 
     * @param strategy a strategy for choosing and determining which items
     * are available in this cluster.
     * 
     * @return The next available item, based on the specifed strategy.
     * 
     * @see Cluster method get
     */
    public IClusteredItem get(IClusterStrategy strategy) {
        // walk clusters in order;  return first found item
        // that supplied cluster is willing to supply.
        IClusteredItem item = null;

        // Clusters are tried from the lowest key up; a later cluster is asked only when every
        // earlier one returned null. Returns null when no cluster yields an item or none exist.
        Iterator<Cluster<T>> i = _clusters.values().iterator();
        while(i.hasNext()) {
            Cluster<T> cluster = (Cluster<T>)i.next();

            item = cluster.get(strategy);
            
            if(null != item) {
                // found first "willing" one;  break out of loop
                break;
            }
        }
        
        return item;
    }
    
    /**
     * Gets a collection of which endpoints are preferred.  These
     * are the ones in the first cluster in weight order that are
     * available at the specified time.
     * 
     * @param now time, in UTC epoch milliseconds
     * 
     * @return a collection of the available items of that cluster
     * 
     */
    public Collection getPreferredItems(long now) {
        List<T> preferred = new ArrayList<T>();
        
        // At least one item must have been added: with no clusters, next() throws
        // NoSuchElementException.
        Cluster<T> lowest = _clusters.values().iterator().next();

        Iterator<T> i = lowest.getAll().iterator();
        for(; i.hasNext(); ) {
        	T item = i.next();
        	// Compared by reference, so only the IS_AVAILABLE constant itself counts as available.
        	if(item.whyUnavailable(now) == EndpointImpl.IS_AVAILABLE) {
        		preferred.add(item);
        	}
        }
        
        return preferred;
    }
}
