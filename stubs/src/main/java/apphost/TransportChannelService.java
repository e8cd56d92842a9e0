/* Stand-in for the application server's transport channel service MBean
 * (WebSphere:type=TransportChannelService,node=...,process=...): the web container accepts HTTP
 * on one end point, WCInboundDefault, at the host's port (setting apphost.soap.port). */
package apphost;

import com.ibm.wsspi.channel.framework.CFEndPoint;

import java.lang.management.ManagementFactory;
import java.util.Properties;

import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class TransportChannelService implements TransportChannelServiceMBean {

    private static final String WEB_CONTAINER = "com.ibm.ws.runtime.WebContainerImpl";

    private final int _port;

    TransportChannelService(int port) {
        _port = port;
    }

    public CFEndPoint[] getEndPointsByAcceptorID(String acceptorId) {
        if (!WEB_CONTAINER.equals(acceptorId)) {
            return new CFEndPoint[0];
        }
        return new CFEndPoint[] { new CFEndPoint() {
            public String getName() {
                return "WCInboundDefault";
            }

            public int getPort() {
                return _port;
            }
        } };
    }

    /**
     * Registers the service of the node and process of the settings with the platform MBean
     * server, unless it is there.
     */
    public static synchronized void register(Properties settings) throws JMException {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName("WebSphere:type=TransportChannelService,node="
            + settings.getProperty("apphost.node") + ",process=" + settings.getProperty("apphost.process"));
        if (!server.isRegistered(name)) {
            server.registerMBean(new TransportChannelService(
                Integer.parseInt(settings.getProperty("apphost.soap.port", "9080"))), name);
        }
    }
}
