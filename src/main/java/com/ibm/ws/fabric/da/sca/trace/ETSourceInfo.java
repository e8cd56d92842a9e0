/*
 * Wraps an endpoint or assertion source URI together with the SourceInfo that SourceInfoFactory
 * parses from it; the three typed constructors only pick which id or URI to pass to the string
 * constructor. Equality and hashing use the URI string alone.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.types.PolicyAssertion;
import com.ibm.websphere.fabric.types.SourceInfo;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.sca.stock.SourceInfoFactory;

/**
 * This class holds two representations of a source info reference - one is a URI, and the other is the decoded value of that URI as a
 * SourceInfo object.
 */
public class ETSourceInfo implements ETVisitable {

    private final String _uri;
    private final SourceInfo _sourceInfo;

    public ETSourceInfo(PolicyAssertion assertion) {
        this(assertion.getSourceUri());
    }

    public ETSourceInfo(SelectedEndpoint endpoint) {
        this(endpoint.getEndpointId());
    }

    public ETSourceInfo(CandidateItem endpoint) {
        this(endpoint.getEndpointId());
    }

    public ETSourceInfo(String uri) {
        this._uri = uri;
        // Parsing happens once here, so every later getSourceInfo call returns the same parsed
        // object.
        this._sourceInfo = SourceInfoFactory.createFromShreddedUri(uri);
    }

    public String getUri() {
        return _uri;
    }

    public SourceInfo getSourceInfo() {
        return _sourceInfo;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ETSourceInfo)) {
            return false;
        }

        ETSourceInfo other = (ETSourceInfo) o;
        // Compares the raw URI strings, so URIs that differ in text are unequal even if they parse
        // to the same SourceInfo; a null URI makes equals and hashCode throw NullPointerException.
        return _uri.equals(other.getUri());
    }

    @Override
    public int hashCode() {
        return _uri.hashCode();
    }
}
