package com.ibm.tyto.query.model;

/**
 * A rewrite that the query bridge applies to queries.
 */
public interface QueryTransform {
}
