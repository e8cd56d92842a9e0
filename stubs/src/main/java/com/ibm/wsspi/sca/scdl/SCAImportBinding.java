/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl;

/** An import bound to an export of another module in the same container. */
public class SCAImportBinding extends ImportBinding {

    private String _exportName;

    public String getExportName() {
        return _exportName;
    }

    public void setExportName(final String exportName) {
        _exportName = exportName;
    }
}
