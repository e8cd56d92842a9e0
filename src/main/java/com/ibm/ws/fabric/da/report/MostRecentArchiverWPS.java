/*
 * Extends the in-memory archiver so that each archived report also logs a URL at which a report
 * viewer can show it, once that viewer has announced itself as available. Host address and HTTP
 * port are resolved once in the static initialiser: the host from the local address, the port by
 * querying this node and process's transport channel service MBean for the web container's
 * endpoints and picking the default inbound one. Failures are logged and passed to FFDC; a missing
 * port falls back to 9080, while a missing host disables the URL log.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.types.trace.ETReport;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.security.core.ContextManagerFactory;
import com.ibm.wsspi.channel.framework.CFEndPoint;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Set;

import javax.management.ObjectName;

public class MostRecentArchiverWPS extends MostRecentArchiver {

  private final static Log LOG = DaImplGlobalization.getLog(MostRecentArchiverWPS.class);

  /**
   * Null when the local address cannot be resolved; archive then skips logging the URL.
   */
  private static final String hostname;
  private static final String portNumber;

  private static final String URL_TEMPLATE =
      "http://%s:%s/fabric-trace/app/?wicket:bookmarkablePage=:com.ibm.ws.fabric.engine.report.DAReportDetailsPage&contextId=%s";

  /**
   * Name of the endpoint whose port is taken as the web server port.
   */
  private static final String HTTP_QUEUE_INBOUND_DEFAULT = "WCInboundDefault";

  private static String findHostname() {
    try {
      final InetAddress addr = InetAddress.getLocalHost();
      // Uses the numeric IP address rather than a host name.
      return addr.getHostAddress();
    } catch (final UnknownHostException e) {
      FFDCFilter.processException(e, MostRecentArchiverWPS.class.getName(),
          ExceptionUtil.getCurrentLineNumber());
      LOG.error(DaImplGlobalization.getString("da.impl.execution.trace.uris.will.not.be.available"));
      return null;
    }
  }

  private static String findPortNumber() {
    final AdminService as = AdminServiceFactory.getAdminService();
    String localPortNumber = null;
    // With no admin service, or no matching endpoint found, the port falls back to 9080.
    if (as != null) {
      localPortNumber = extractPortNumber(as);
    }
    if (localPortNumber == null) {
      LOG.warn(DaImplGlobalization
          .getString("da.impl.port.number.not.found.defaulting.to.9080"));
      localPortNumber = "9080";
    }
    return localPortNumber;
  }

  private static String extractPortNumber(final AdminService as) {
    final String nodeName = as.getNodeName();
    final String processName = as.getProcessName();
    try {
      // The trailing wildcard lets the query match whatever other key properties the MBean name
      // carries.
      final ObjectName objectName =
          new ObjectName("WebSphere:type=TransportChannelService,node=" + nodeName + ",process="
              + processName + ",*");
      final Set mbeanSet = as.queryNames(objectName, null);
      if (LOG.isTraceEnabled())
        LOG.trace("mbeanSet = " + mbeanSet);
      if (mbeanSet == null || mbeanSet.size() <= 0) {
        LOG.error(DaImplGlobalization
            .getString("da.impl.mbean.needed.to.obtain.web.server.port.number.not.available"));
        return null;
      } else {
        // If several MBeans match, only the first returned by the set's iterator is used.
        final ObjectName tcsObjectName = (ObjectName) mbeanSet.iterator().next();
        if (LOG.isTraceEnabled())
          LOG.trace("tcsObjectName = " + tcsObjectName);
        final CFEndPoint[] cfendpoints = extractEndpointArrayFromMBean(as, tcsObjectName);
        // Endpoints are scanned in the order returned; the first named WCInboundDefault wins, and
        // if none matches null is returned so the caller falls back to 9080.
        for (int i = 0; i < cfendpoints.length; i++) {
          final CFEndPoint cfendpoint = cfendpoints[i];
          if (LOG.isTraceEnabled()) {
            LOG.trace("cfendpoint.getName() = " + cfendpoint.getName());
            LOG.trace("cfendpoint.getPort() = " + cfendpoint.getPort());
          }
          if (HTTP_QUEUE_INBOUND_DEFAULT.equals(cfendpoint.getName())) {
            LOG.trace("Port number found");
            return String.valueOf(cfendpoint.getPort());
          }
        }
        return null;
      }
    } catch (final Exception e) {
      LOG.error(DaImplGlobalization.getString(
          "da.impl.exception.while.trying.to.determine.web.server.port.number",
          e.getLocalizedMessage()));
      FFDCFilter.processException(e, MostRecentArchiverWPS.class.getName(),
          ExceptionUtil.getCurrentLineNumber());
      return null;
    }
  }

  private static CFEndPoint[] extractEndpointArrayFromMBean(final AdminService as,
      final ObjectName tcsObjectName) throws PrivilegedActionException {
    // The invoke is wrapped in a privileged action passed to runAsSystem; a checked exception from
    // invoke surfaces as PrivilegedActionException.
    return (CFEndPoint[]) (CFEndPoint[])
      ContextManagerFactory.getInstance().runAsSystem(new PrivilegedExceptionAction() {
      @Override
      public Object run() throws Exception {
        return as.invoke(tcsObjectName, "getEndPointsByAcceptorID",
            new Object[] {"com.ibm.ws.runtime.WebContainerImpl"},
            new String[] {"java.lang.String"});
      }
    });
  }

  private static String buildUrl(final Serializable contextId) {
    return String.format(URL_TEMPLATE, hostname, portNumber, contextId);
  }

  static {
    // Both lookups run once, when the class initialises, and their results are fixed for the life
    // of the class.
    hostname = findHostname();
    portNumber = findPortNumber();
  }

  @Override
  public synchronized void archive(final Serializable contextId, final ETReport report) {

    // The report is stored first, so it can be retrieved even when no URL is logged.
    super.archive(contextId, report);

    // The URL is logged only after the display app has been registered as available and a host was
    // found; the port always has a value.
    if (isAppAvailable() && (hostname != null)) {
      LOG.info(DaImplGlobalization.getString(
          "da.impl.execution.trace.report.available.at.0", buildUrl(contextId)));
    }
  }

}
