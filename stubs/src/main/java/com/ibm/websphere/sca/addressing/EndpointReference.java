/* Stand-in for the process server's SCA addressing API: the address of a service endpoint, and the
 * import to call it through. */
package com.ibm.websphere.sca.addressing;

public class EndpointReference {

    private String _address;
    private String _import;

    public String getAddress() {
        return _address;
    }

    public void setAddress(final String address) {
        _address = address;
    }

    public String getImport() {
        return _import;
    }

    public void setImport(final String importName) {
        _import = importName;
    }
}
