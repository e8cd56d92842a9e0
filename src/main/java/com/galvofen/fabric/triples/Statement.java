package com.galvofen.fabric.triples;

import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;

/**
 * An arc as stored, with the version that asserted it and the version that retracted it (null
 * while it is still asserted). Equality is that of the arc.
 */
public class Statement extends Arc {

    private final long _versionFrom;
    private final Long _versionTo;

    public Statement(CUri subject, CUri predicate, TypedLexicalValue object,
            long versionFrom, Long versionTo) {
        super(subject, predicate, object);
        _versionFrom = versionFrom;
        _versionTo = versionTo;
    }

    public long getVersionFrom() {
        return _versionFrom;
    }

    /**
     * @return the version that retracted this statement, or null while it is asserted.
     */
    public Long getVersionTo() {
        return _versionTo;
    }
}
