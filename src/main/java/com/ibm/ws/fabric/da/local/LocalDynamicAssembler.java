package com.ibm.ws.fabric.da.local;

import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.report.ReportArchiver;

/**
 * The dynamic assembler as it runs in this process: besides the steps, its caches and the
 * archive of execution trace reports.
 */
public interface LocalDynamicAssembler extends DynamicAssembler {

    /**
     * Clears the caches, once the requests in progress are done (or a few seconds passed).
     */
    void flushAllCaches();

    ReportArchiver getReportArchiver();
}
