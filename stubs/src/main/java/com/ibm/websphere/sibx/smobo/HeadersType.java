/* Stand-in for the process server's service message object (SMO) API: a set of headers, with their
 * user properties. */
package com.ibm.websphere.sibx.smobo;

import java.util.ArrayList;
import java.util.List;

public class HeadersType {

    private final List<PropertyType> _properties = new ArrayList<PropertyType>();

    /** @return the live list of the user properties. */
    public List<PropertyType> getProperties() {
        return _properties;
    }
}
