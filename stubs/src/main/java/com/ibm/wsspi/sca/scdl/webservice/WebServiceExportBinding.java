/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl.webservice;

import com.ibm.wsspi.sca.scdl.ExportBinding;

/** An export that callers reach as a web service. */
public class WebServiceExportBinding extends ExportBinding {
}
