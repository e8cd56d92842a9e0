package com.galvofen.wsf.triples.store;

import com.galvofen.framework.triples.SubsetSpecification;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.query.model.QueryTransform;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;

import java.util.List;

/**
 * Runs queries against the stored statements.
 */
public interface IQueryBridge {

    /**
     * @return rows, each a List of TypedLexicalValue, of the query at a concrete version.
     */
    List find(long version, SubsetSpecification query);

    TripleResultSet find(TripleQuery query, CUri partition);

    void registerTransform(QueryTransform transform);
}
