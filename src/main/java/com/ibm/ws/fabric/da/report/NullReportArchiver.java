/*
 * Archiver that keeps nothing: archive discards the report, and both lookups return null rather
 * than an empty result, so callers must check for null.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.types.trace.ETReport;

import java.io.Serializable;
import java.util.Map;

public class NullReportArchiver extends ReportArchiver {

  @Override
  public void archive(Serializable contextId, ETReport report) {
    return;
  }

  @Override
  public ETReport getReport(Serializable contextId) {
    return null;
  }

  @Override
  public Map<Serializable, ETReport> getAllReports() {
    return null;
  }

}
