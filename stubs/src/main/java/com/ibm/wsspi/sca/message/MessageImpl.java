/* Stand-in for the process server's SCA container: a message (an SDO DataObject, as the container's
 * are) holding its headers, body and elements in memory. Made by MessageFactory. */
package com.ibm.wsspi.sca.message;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.persistence.sdo.SDODataObject;

public class MessageImpl extends SDODataObject implements Message {

    private final Map<Object, Object> _headers = new LinkedHashMap<Object, Object>();
    private Object _body;
    private BodyElement _bodyElement;
    private HeaderElement _headerElement;

    public Object getHeader(final String name) {
        return _headers.get(name);
    }

    public Map getHeaders() {
        return _headers;
    }

    public Object getBody() {
        return _body;
    }

    public void setBody(final Object body) {
        _body = body;
    }

    public BodyElement getBodyElement() {
        return _bodyElement;
    }

    public void setBodyElement(final BodyElement bodyElement) {
        _bodyElement = bodyElement;
    }

    public HeaderElement getHeaderElement() {
        return _headerElement;
    }

    void setHeaderElement(final HeaderElement headerElement) {
        _headerElement = headerElement;
    }
}
