/*
 * Keeps the most recently archived reports in memory, keyed by context id, evicting the least
 * recently used entry once the cache is full. The map is created on first use with a size read
 * from configuration, and every public method is synchronized on the archiver, so inserts and
 * lookups share one lock.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.da.impl.ConfigurationHolder;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.summary.ReportRenderer;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.collections.map.LRUMap;

public class MostRecentArchiver extends ReportArchiver {

  private final static Log LOG = DaImplGlobalization.getLog(MostRecentArchiver.class);

  private Map<Serializable, ETReport> _recentByContextId = null;

  private static final int DEFAULT_CACHE_SIZE = 100;

  private static int getCacheSize() {
    // A configured size of zero means unset and falls back to 100; any other value is passed to
    // LRUMap as is.
    final int cacheSize = ConfigurationHolder.getExecutionReportCacheSize();
    if (cacheSize != 0)
      return cacheSize;
    else
      return DEFAULT_CACHE_SIZE;
  }

  @Override
  public synchronized void archive(Serializable contextId, ETReport report) {
    if (LOG.isTraceEnabled()) {
      // The report is rendered to text only when tracing is on, since rendering builds the whole
      // report.
      final String reportTxt = ReportRenderer.getRenderer(report).render();
      LOG.trace("Archiving report, reportTxt = " + reportTxt);
    }
    getRecentByContextId().put(contextId, report);
  }

  private synchronized Map<Serializable, ETReport> getRecentByContextId() {
    // The size is read only on this first access; later configuration changes do not resize the
    // map.
    if (_recentByContextId == null)
      _recentByContextId = new LRUMap(getCacheSize());
    return _recentByContextId;
  }

  @Override
  public synchronized ETReport getReport(Serializable contextId) {
    if (LOG.isTraceEnabled())
      LOG.trace("Getting report, contextId = " + contextId);
    return getRecentByContextId().get(contextId);
  }

  @SuppressWarnings("unchecked")
  @Override
  public synchronized Map<Serializable, ETReport> getAllReports() {
    if (LOG.isTraceEnabled())
      LOG.trace("Getting reports, size = " + getRecentByContextId().size());
    // Returns a copy of the map, so callers iterate a snapshot that later archive calls do not
    // change.
    return (Map<Serializable, ETReport>) ((LRUMap) getRecentByContextId()).clone();
  }

}
