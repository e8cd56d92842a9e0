package com.ibm.tyto.query.model;

/**
 * Bounds the version at which the statements matched by a {@link QueryArc} end (were retracted;
 * a statement still asserted ends never). Set through {@link RangeConstraint}.
 */
public class EndConstraint {

    private Long _after;

    /**
     * @return the version that the end must lie after, or null for no bound.
     */
    public Long getAfter() {
        return _after;
    }

    void setAfter(long version) {
        _after = Long.valueOf(version);
    }
}
