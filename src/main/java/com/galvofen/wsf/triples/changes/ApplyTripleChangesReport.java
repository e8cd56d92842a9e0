package com.galvofen.wsf.triples.changes;

import java.util.List;

/**
 * What applying a set of changes came to: the version it made (and rolled back) and the
 * conditions that failed.
 */
public class ApplyTripleChangesReport {

    private final long _version;
    private final List<FailedTripleAssertionCauseWithContext> _causes;

    public ApplyTripleChangesReport(long version, List<FailedTripleAssertionCauseWithContext> causes) {
        _version = version;
        _causes = causes;
    }

    public long getVersion() {
        return _version;
    }

    public List<FailedTripleAssertionCauseWithContext> getCauses() {
        return _causes;
    }

    public String toString() {
        return "Changes for version " + _version + " failed: " + _causes;
    }
}
