package com.galvofen.wsf.client.query;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.util.List;

/**
 * Builds named or explicit queries and runs them, returning either full results or local ids only.
 */
public interface ClientQueryAdmin extends AdapterObjectAdmin {

    public AdapterObjectQuery newQuery(String queryName);

    /**
     * The two-argument form carries explicit query text as well as a name.
     */
    public AdapterObjectQuery newQuery(String queryName, String query);

    public List find(AdapterObjectQuery query);

    /**
     * Returns a distinct list of 'resource' local identifiers (Strings). To
     * quote the Javadoc for {@link List}:
     * <quote>
     * A List contains a collection of elements whose iteration order is well
     * defined. Unlike Set, List permits duplicate elements. In addition to
     * inherited Collection operations, List adds the position-oriented
     * operations listed below.
     * </quote>
     * This method will only return the list of distinct local identifier
     * Strings based on the results of the query.
     * 
     * @param query
     *            the (named or explicit) query
     * @return an unordered List of distinct local ID strings for the resources
     *         that match the query.
     */
    public List findIds(AdapterObjectQuery query);

    /**
     * Fetches a single object by its local identifier.
     */
    public BaseClientObject getObject(String thingId);

}
