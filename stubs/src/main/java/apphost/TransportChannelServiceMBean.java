/* Stand-in for the management interface of the application server's transport channel service
 * (see TransportChannelService). */
package apphost;

import com.ibm.wsspi.channel.framework.CFEndPoint;

public interface TransportChannelServiceMBean {

    /**
     * @return the end points of the acceptor (such as the web container's)
     */
    CFEndPoint[] getEndPointsByAcceptorID(String acceptorId);
}
