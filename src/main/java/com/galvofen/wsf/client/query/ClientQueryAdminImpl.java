/*
 * Query administration that checks each argument for null with checkAssert, using a localized
 * message from TLNS, before handing the work to getTemplate. Queries are built as named or
 * explicit AdapterObjectQuery objects. They are then run with find for whole results or with
 * findIds for identifiers, and getObject fetches one object by id.
 */
package com.galvofen.wsf.client.query;

import com.ibm.ws.fabric.client.g11n.CatalogClientApiGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.BaseAdminImpl;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ClientQueryAdminImpl extends BaseAdminImpl implements ClientQueryAdmin {

    private final static Translations TLNS = CatalogClientApiGlobalization.getTranslations();

    protected URI getOntologyNamespace() {
        return null;
    }

    protected URI getInstanceNamespace() {
        return null;
    }

    public AdapterObjectQuery newQuery(String queryName) {
        checkAssert(queryName != null, TLNS.getMLMessage("clientapi.query.non-null-query-name").toString());
        return getTemplate().namedQuery(queryName);
    }

    public AdapterObjectQuery newQuery(String queryName, String query) {
        checkAssert(queryName != null, TLNS.getMLMessage("clientapi.query.non-null-query-name").toString());
        checkAssert(query != null, TLNS.getMLMessage("clientapi.query.non-null-query").toString());
        return getTemplate().explicitQuery(queryName, query);
    }

    public List find(AdapterObjectQuery query) {
        checkAssert(query != null, TLNS.getMLMessage("clientapi.query.non-null-query").toString());
        return getTemplate().find(query);
    }

    public List findIds(AdapterObjectQuery query) {
        checkAssert(query != null, TLNS.getMLMessage("clientapi.query.non-null-query").toString());
        // Passing String.class as the only result type asks the template for identifier strings;
        // duplicates in the results are then removed.
        List results = getTemplate().find(new Class[]{String.class}, query);
        // try to return a distinct set.
        return distinct(results);
    }

    /**
     * Copying through a HashSet drops duplicates by equals but loses the query's order, so the
     * list comes back unordered; for example, [a, b, a] may become [b, a].
     */
    private List distinct(List results) {
        return new ArrayList(new HashSet(results));
    }

    public BaseClientObject getObject(String thingId) {
        checkAssert(thingId != null, TLNS.getMLMessage("clientapi.query.non-null-object-id").toString());
        return (BaseClientObject) get(thingId);
    }

}
