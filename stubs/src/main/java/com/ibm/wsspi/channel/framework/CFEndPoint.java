/* Stand-in for the application server's channel framework: an end point where a chain of
 * transport channels accepts connections (a name, such as WCInboundDefault, and a port). */
package com.ibm.wsspi.channel.framework;

public interface CFEndPoint {

    String getName();

    int getPort();
}
