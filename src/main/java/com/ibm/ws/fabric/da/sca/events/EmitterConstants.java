package com.ibm.ws.fabric.da.sca.events;

/**
 * Contains definitions required by DA and SCA.
 */
public interface EmitterConstants {

    public static final String COPYRIGHT =
      "\ufffd Copyright Acme Labs 2008.";
    
    /*
     * The constant CBE_VERSION is used to populate the version of the common base event,
     * according to the CBE 1.0.1 specification.
     */
    public static final String CBE_VERSION = "1.0.1";
    
    /**
     * Passed as the location type next to the local host address in
     * FabricEventContentHandler.completeEvent.
     */
    public static final String CBE_LOCATION_TYPE = "IPV4";
    
}
