package com.ibm.ws.fabric.da.summary;

import com.ibm.ws.fabric.da.impl.trace.ETXmlVisitor;
import com.ibm.ws.fabric.types.trace.ETReport;

/** The <code>ReportRenderer</code> class is responsible
 * for rendering an <code>ETReport</code> object.
 */
public final class ReportRenderer {

    /**
     * Never null, because the private constructor is only reached through getRenderer, which
     * rejects null reports.
     */
    private ETReport _report;

    /** Retrieves the renderer object for a given
     * report.
     *
     * @param report The report to be rendered.
     *
     * @return A <code>ReportRenderer</code> object if the report
     * is not null; otherwise <code>null</code>.
     */
    public static ReportRenderer getRenderer(ETReport report) {
        // A null report yields no renderer rather than an exception, so callers must check the
        // result.
        if (report == null)
            return null;

        return new ReportRenderer(report);
    }

    /** Private constructor.
     *
     * @param report The report to be rendered.
     */
    private ReportRenderer(ETReport report) {
        _report = report;
    }

    /** Renders the report using an <code>ETXmlVisitor</code>.
     *
     *  @return The String representation of the report.
     */
    public String render() {
        ETXmlVisitor visitor = new ETXmlVisitor();
        visitor.visit(_report);
        // The string is read after the visit completes.
        return visitor.toString();
    }
}
