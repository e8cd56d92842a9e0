package com.ibm.tyto.query.model;

import com.ibm.tyto.query.result.TripleResultSet;

/**
 * A rewrite that the query bridge applies to each query before it runs it. Transforms are
 * registered with the store ({@link com.galvofen.framework.triples.TripleStore#registerTransform})
 * or wired with its query bridge.
 */
public interface QueryTransform {

    /**
     * Rewrites the query in place.
     *
     * @param lookup runs the queries the rewrite needs, at the partition and version of the query
     */
    void transform(TripleQuery query, Lookup lookup);

    /**
     * Runs a query for a transform.
     */
    interface Lookup {

        TripleResultSet run(TripleQuery query);
    }
}
