package com.ibm.ws.fabric.da.sca.events;

import com.ibm.websphere.product.WASDirectory;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.CompletionException;
import org.eclipse.hyades.logging.events.cbe.ContentHandler;

/**
 * Fabric Specific implementation for a common base event content handler. It completes
 * the event with the CBE version and the source component id, using
 * <ul>
 * <li>the Dynamic Assembly application and component names
 * <li>the name of the formatter class as component type
 * <li>the WebSphere installation as execution environment
 * <li>the IP address of the local host as location, with location type IPV4
 * <li>the current thread id
 * </ul>
 */
public class FabricEventContentHandler implements ContentHandler, Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";

    protected static final String COMPONENT = "Dynamic Assembly";

    protected static final String SUB_COMPONENT = "n/a";

    protected static final String COMPONENT_ID_TYPE = "n/a";

    protected static final String INSTANCE_ID = null;

    protected static final String PROCESS_ID = null;

    /*
     * The variable componentType holds the component type most recently given to a
     * constructor.
     */
    protected static String componentType = null;

    /*
     * The component type of this handler, used to populate the component type of the
     * common base event SourceComponentId.
     */
    private String instanceComponentType = componentType;
    
    /*
     * The variable application is used to populate the application of the common base
     * event SourceComponentId.
     */
    protected static String application = null;
    
    /*
     * The variable executionEnvironment is used to populate the execution environment of
     * the common base event SourceComponentId.
     */
    protected static String executionEnvironment = null;

    /*
     * The variable location is used to populate the location of the common base event
     * SourceComponentId.
     */
    protected static String location = null;

    /**
     * Leaves application and componentType as whatever an earlier construction set them to, or
     * null if there was none.
     */
    public FabricEventContentHandler() {
        // nop
    }

    /**
     * application is static, so every construction replaces the value that every instance
     * reports; the component type is kept per instance.
     */
    public FabricEventContentHandler(String compType) {
        application = "IBM_WBSF_DYNAMIC_ASSEMBLY";
        componentType = compType;
        instanceComponentType = compType;
    }

    public void completeEvent(CommonBaseEvent cbe) throws CompletionException {
        // The location and execution environment are worked out once and cached in static fields
        // for all later events.
        if (location == null) {
            try {
                location = InetAddress.getLocalHost().getHostAddress();
            }
            catch (UnknownHostException e) {
                // If the local host cannot be resolved, the literal "unknown" is reported as the
                // location.
                location = "unknown";
            }
        }
        if (executionEnvironment == null) {
            // The value is built from the was.install.root property, giving name, version and
            // build level separated by spaces.
            WASDirectory wd = new WASDirectory(System
                    .getProperty("was.install.root"));
            executionEnvironment = wd.getName("BASE") + " "
                    + wd.getVersion("BASE") + " " + wd.getBuildLevel("BASE");
        }
        cbe.setVersion(EmitterConstants.CBE_VERSION);
        String appId = this.getApplication();
        String comp = this.getComponent();
        String subComp = this.getSubComponent();
        String compType = this.getComponentType();
        String compIdType = this.getComponentIdType();
        String instanceId = this.getInstanceId();
        String procId = this.getProcessId();
        // The id of the thread calling completeEvent, written as a decimal string.
        String id = Long.toString(Thread.currentThread().getId());
        // The arguments are positional. Location and location type sit between the instance id and
        // the process id.
        cbe.setSourceComponentId(appId, comp, subComp, compType, compIdType,
                executionEnvironment, instanceId, location, EmitterConstants.CBE_LOCATION_TYPE,
                procId, id);

    }

    protected String getComponent() {
        return COMPONENT;
    }

    protected String getSubComponent() {
        return SUB_COMPONENT;
    }

    protected String getComponentIdType() {
        return COMPONENT_ID_TYPE;
    }

    protected String getInstanceId() {
        return INSTANCE_ID;
    }

    protected String getProcessId() {
        return PROCESS_ID;
    }

    protected String getApplication() {
        return application;
    }

    protected String getComponentType() {
        return instanceComponentType;
    }
}
