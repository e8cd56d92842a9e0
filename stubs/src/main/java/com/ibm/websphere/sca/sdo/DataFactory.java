/* Stand-in for the process server's SDO API: makes DataObjects of the types the server knows (those
 * defined in the default SDO helper context, e.g. from a module's XSDs). */
package com.ibm.websphere.sca.sdo;

import commonj.sdo.DataObject;

public final class DataFactory {

    public static final DataFactory INSTANCE = new DataFactory();

    private DataFactory() {
    }

    /** @return a new DataObject of the type; an unknown type is an IllegalArgumentException. */
    public DataObject create(final String uri, final String typeName) {
        return commonj.sdo.helper.DataFactory.INSTANCE.create(uri, typeName);
    }
}
