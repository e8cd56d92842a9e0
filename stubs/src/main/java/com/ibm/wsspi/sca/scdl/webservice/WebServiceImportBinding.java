/* Stand-in for the process server's SCA container API: the SCDL model of a module, plain in memory. */
package com.ibm.wsspi.sca.scdl.webservice;

import com.ibm.wsspi.sca.scdl.ImportBinding;

/** An import bound to a web service, over SOAP 1.1 or SOAP 1.2. */
public class WebServiceImportBinding extends ImportBinding {

    private boolean _soap12;

    /** @return whether the service is called over SOAP 1.2 (else SOAP 1.1). */
    public boolean isSoap12() {
        return _soap12;
    }

    public void setSoap12(final boolean soap12) {
        _soap12 = soap12;
    }
}
