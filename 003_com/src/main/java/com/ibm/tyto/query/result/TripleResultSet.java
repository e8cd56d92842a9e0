package com.ibm.tyto.query.result;

import java.util.Set;

/**
 * The rows of a {@link com.ibm.tyto.query.model.TripleQuery}, one column per result node;
 * columns count from 1.
 */
public interface TripleResultSet {

    /**
     * Moves to the next row.
     *
     * @return false when there is none.
     */
    boolean next();

    <T> T getAs(int column, Class<T> type);

    /**
     * @return the lexical forms of a column over all rows.
     */
    Set<String> lexicalSet(int column);
}
