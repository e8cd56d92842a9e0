package com.ibm.tyto.query.model;

/**
 * A restriction on the values a {@link QueryNode} may take: {@link OneOfConstraint} or
 * {@link LikeConstraint}.
 */
public interface NodeConstraint {
}
