/*
 * Trace view of an endpoint built from either a candidate item or a selected endpoint; both
 * constructors read the endpoint id into an ETSourceInfo, copy the address and leave the
 * process-variation fields null. Equality and hash code rest on the source info alone, so two
 * endpoints with the same id but different addresses are equal.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;

/**
 * An Endpoint representation for trace purposes.
 */
public class ETEndpoint implements ETVisitable {

    /**
     * The SourceInfo associated with the endpoint.
     */
    private final ETSourceInfo _sourceInfo;
    /**
     * The process variation name (not currently used)
     */
    private final String _processVariationName;
    /**
     * The process variation URI (not currently used)
     */
    private final String _processVariationUri;
    /**
     * The address of the endpoint.
     */
    private final String _address;

    public ETEndpoint(CandidateItem endpoint) {
        _sourceInfo = new ETSourceInfo(endpoint);
        _processVariationName = null;
        _processVariationUri = null;
        _address = endpoint.getAddress();
    }

    public ETEndpoint(SelectedEndpoint endpoint) {
        _sourceInfo = new ETSourceInfo(endpoint);
        _processVariationName = null;
        _processVariationUri = null;
        _address = endpoint.getAddress();
    }

    public ETSourceInfo getSourceInfo() {
        return _sourceInfo;
    }

    public String getProcessVariationName() {
        return _processVariationName;
    }

    public String getProcessVariationUri() {
        return _processVariationUri;
    }

    public String getAddress() {
        return _address;
    }

    public void accept(ETVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so comparing with null returns false instead of throwing.
        if (!(o instanceof ETEndpoint)) {
            return false;
        }

        ETEndpoint other = (ETEndpoint) o;
        return getSourceInfo().equals(other.getSourceInfo());
    }

    @Override
    public int hashCode() {
        // Hashes the same source info that equals compares, so equal endpoints land in the same
        // hash bucket.
        return getSourceInfo().hashCode();
    }
}
