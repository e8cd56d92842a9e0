/*
 * Base for stores that keep finished reports by context id, with a class-wide flag telling
 * subclasses whether a report viewer is available.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.ws.fabric.types.trace.ETReport;

import java.io.Serializable;
import java.util.Map;

/**
 * Facility to archive a report for access later.
 * 
 */
public abstract class ReportArchiver {

  public abstract void archive(Serializable contextId, ETReport report);

  public abstract ETReport getReport(Serializable contextId);

  public abstract Map<Serializable, ETReport> getAllReports();

  /**
   * Static, so it is shared by every archiver rather than held per instance; it starts false, so
   * subclasses treat the viewer as absent until registerDisplayAppAvailable(true) is called.
   */
  private static boolean appAvailable = false;

  public static void registerDisplayAppAvailable(boolean isAvailable) {
    appAvailable = isAvailable;
  }

  protected boolean isAppAvailable() {
    return appAvailable;
  }

}
