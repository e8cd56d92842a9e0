package com.ibm.tyto.query.model;

/**
 * Restrictions of a version range, e.g. <code>GREATER_THAN.restrict(arc.getEndConstraint(), v)</code>
 * keeps the statements still asserted after version v.
 */
public enum RangeConstraint {

    GREATER_THAN;

    /**
     * Narrows the range: of two restrictions the tighter one holds.
     */
    public void restrict(EndConstraint range, long version) {
        if (null == range.getAfter() || range.getAfter().longValue() < version) {
            range.setAfter(version);
        }
    }
}
