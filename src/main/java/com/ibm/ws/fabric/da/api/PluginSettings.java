/*
 * A mutable, serializable set of per-component settings: whether the result cache and detailed
 * reporting are on, whether a policy is required, which of three plug-in kinds (context extractor,
 * policy guard, endpoint filter) are present, and which events to emit. Every boolean starts false
 * and the event setting starts at NO_EVENT, so a fresh instance asks for nothing; the setters
 * check nothing and may be called in any order.
 */
package com.ibm.ws.fabric.da.api;

import java.io.Serializable;

/**
 * What a component's configuration and plug-ins need of the dynamic assembler: the result cache,
 * detailed (trace) reporting, the policy, and which plug-ins take part.
 */
public class PluginSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean _cacheEnabled;
    private boolean _detailedReporting;
    private boolean _policyRequired;
    private boolean _hasContextExtractor;
    private boolean _hasPolicyGuard;
    private boolean _hasEndpointFilter;
    /**
     * Starts at NO_EVENT, but setEventSetting accepts null, which isEventingDisabled treats the
     * same as NO_EVENT.
     */
    private EventSetting _eventSetting = EventSetting.NO_EVENT;

    public boolean isCacheEnabled() {
        return _cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        _cacheEnabled = cacheEnabled;
    }

    public boolean isDetailedReporting() {
        return _detailedReporting;
    }

    public void setDetailedReporting(boolean detailedReporting) {
        _detailedReporting = detailedReporting;
    }

    public boolean isPolicyRequired() {
        return _policyRequired;
    }

    public void setPolicyRequired(boolean policyRequired) {
        _policyRequired = policyRequired;
    }

    public boolean hasContextExtractor() {
        return _hasContextExtractor;
    }

    public void setHasContextExtractor(boolean hasContextExtractor) {
        _hasContextExtractor = hasContextExtractor;
    }

    public boolean hasPolicyGuard() {
        return _hasPolicyGuard;
    }

    public void setHasPolicyGuard(boolean hasPolicyGuard) {
        _hasPolicyGuard = hasPolicyGuard;
    }

    public boolean hasEndpointFilter() {
        return _hasEndpointFilter;
    }

    public void setHasEndpointFilter(boolean hasEndpointFilter) {
        _hasEndpointFilter = hasEndpointFilter;
    }

    public EventSetting getEventSetting() {
        return _eventSetting;
    }

    public void setEventSetting(EventSetting eventSetting) {
        _eventSetting = eventSetting;
    }

    /**
     * @return whether no events are to be emitted
     */
    public boolean isEventingDisabled() {
        // True for null as well as NO_EVENT, so only EVENT_WITH_NO_PAYLOAD and
        // EVENT_WITH_FULL_PAYLOAD turn eventing on; after setEventSetting(null) this returns true
        // rather than throwing.
        return _eventSetting == null || _eventSetting == EventSetting.NO_EVENT;
    }

    @Override
    public String toString() {
        // Prints every field, with the event setting as its enum name or "null".
        return "PluginSettings{cache=" + _cacheEnabled + ", detailedReporting=" + _detailedReporting
            + ", policyRequired=" + _policyRequired + ", extractor=" + _hasContextExtractor
            + ", guard=" + _hasPolicyGuard + ", filter=" + _hasEndpointFilter
            + ", events=" + _eventSetting + "}";
    }
}
