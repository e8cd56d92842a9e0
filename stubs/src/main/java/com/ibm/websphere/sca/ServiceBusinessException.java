/* Stand-in for the process server's SCA client API: a business fault a service answered with, carrying
 * the fault's data. */
package com.ibm.websphere.sca;

public class ServiceBusinessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient Object _data;

    public ServiceBusinessException(final Object data) {
        super(String.valueOf(data));
        _data = data;
    }

    public Object getData() {
        return _data;
    }
}
