package com.ibm.ws.fabric.da.conduit;

import com.ibm.websphere.sca.sdo.DataFactory;
import com.ibm.wsspi.sca.message.Message;

import commonj.sdo.DataObject;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;

/**
 * Class used to convey additional information between implementations. For
 * every piece of information that the Fabric runtime wishes to propagate
 * between client and server, a set-get method pair is added.
 * <p>
 * Internally, all the propagation information is stored under a single well
 * known header.
 * 
 */
public final class FabricTunnel {

    /**
     * Both sides must use the same namespace and key, or the receiver never finds the header.
     */
    private static final String FABRIC_TUNNEL_NS = "http://www.ibm.com/xmlns/prod/websphere/fabric/2009/fabricTunnel";

    /**
     * All tunnelled values share this single header entry.
     */
    private static final QName KEY = new QName(FABRIC_TUNNEL_NS + "/key", "FaultHeader");
    private static final String EXPORT_NAME = "exportName";
    private static final String FABRIC_HEADER = "fabricHeader";

    private static final Logger LOG = Logger.getLogger(FabricTunnel.class.getName());

    private FabricTunnel() {

    }

    /**
     * Set the export name on the message headers.
     * 
     * @param message SCA message
     * @param exportName String
     */
    public static void setExportName(Message message, String exportName) {
        if (LOG.isLoggable(Level.FINE))
            LOG.fine("Setting export name " + exportName + " on the header");
        // Builds a fresh header object, so this put replaces any earlier tunnel header on the
        // message, including fields other than the export name.
        final DataObject header = DataFactory.INSTANCE.create(FABRIC_TUNNEL_NS, FABRIC_HEADER);
        header.setString(EXPORT_NAME, exportName);

        @SuppressWarnings("unchecked")
        final Map<Object, Object> headers = message.getHeaders();
        headers.put(KEY, header);
    }

    /**
     * Get the export name from the message headers and remove it from them.
     * 
     * @param message SCA message
     * @return the export name, or null if none is set
     */
    @SuppressWarnings("unchecked")
    public static String getExportName(Message message) {
        if (LOG.isLoggable(Level.FINE))
            LOG.fine("Getting export name from headers");
        final Map<Object, Object> headers = message.getHeaders();
        if (headers != null) {
            final DataObject header = (DataObject) headers.get(KEY);
            if (header != null) {
                String rv = header.getString(EXPORT_NAME);
                if (LOG.isLoggable(Level.FINE))
                    LOG.fine("Export name obtained from headers is " + rv);
                headers.remove(KEY);
                return rv;
            }
        }
        return null;
    }
}
