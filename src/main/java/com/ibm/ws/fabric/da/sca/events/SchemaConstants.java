package com.ibm.ws.fabric.da.sca.events;

/**
 * The constants in this class define information required by the 
 * Fabric Events facility to load schemas from the bundle
 * and use them to validate and mark-up Event Blobs.
 *
 */
final class SchemaConstants
{
    /**
     * Each schema path below is this directory plus a file name.
     */
    static final String SCHEMA_LOCATION =  "/com/ibm/websphere/fabric/event/schema";

    static final String COMMON_SCHEMA =  SCHEMA_LOCATION + "/common-event.xsd";
    static final String COMMON_ERROR_SCHEMA =  SCHEMA_LOCATION + "/common-error-event.xsd";

    static final String WBIEVENT_SCHEMA =  SCHEMA_LOCATION + "/WBIEventLocalCopy.xsd";

    /**
     * Each namespace pairs with the schema file of the same name above.
     */
    static final String COMMON_SCHEMA_NS = "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-event";
    static final String COMMON_ERROR_SCHEMA_NS = "http://www.ibm.com/xmlns/prod/websphere/fabric/2008/06/common-error-event";

    static final String WBIEVENT_SCHEMA_NS = "http://www.ibm.com/xmlns/prod/websphere/monitoring/6.1";

    private SchemaConstants() 
    {
        // no construction
    }
}
