package com.ibm.ws.fabric.da.api;

/**
 * Which events the dynamic assembler emits for a component.
 */
public enum EventSetting {
    NO_EVENT,
    EVENT_WITH_NO_PAYLOAD,
    EVENT_WITH_FULL_PAYLOAD
}
