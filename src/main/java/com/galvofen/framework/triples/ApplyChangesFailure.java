package com.galvofen.framework.triples;

import com.galvofen.wsf.triples.changes.ApplyTripleChangesReport;

/**
 * Changes were rolled back because a condition on them failed. The report tells which.
 */
public class ApplyChangesFailure extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final ApplyTripleChangesReport _report;

    public ApplyChangesFailure(ApplyTripleChangesReport report) {
        super(report.toString());
        _report = report;
    }

    public ApplyTripleChangesReport getApplyTripleChangesReport() {
        return _report;
    }
}
