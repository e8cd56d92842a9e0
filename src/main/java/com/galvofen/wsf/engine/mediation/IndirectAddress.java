package com.galvofen.wsf.engine.mediation;

/**
 * An address that names where to look the real addresses up, and how long a looked-up address
 * may be used.
 */
public class IndirectAddress extends Address {

    private static final long serialVersionUID = 1L;

    private String _indirectId;
    private long _timeToLiveMillis;

    /**
     * @return the id of the catalog's address this one stands for
     */
    public String getIndirectId() {
        return _indirectId;
    }

    public void setIndirectId(String indirectId) {
        _indirectId = indirectId;
    }

    /**
     * @return how long a looked-up address may be used, in milliseconds
     */
    public long getTimeToLiveMillis() {
        return _timeToLiveMillis;
    }

    public void setTimeToLiveMillis(long timeToLiveMillis) {
        _timeToLiveMillis = timeToLiveMillis;
    }

    public String toString() {
        return "IndirectId=" + _indirectId + ", TimeToLiveMillis=" + _timeToLiveMillis;
    }
}
