/* Stand-in for the process server's SCA container: a message (an SDO DataObject, as the container's
 * are) holding its headers, body and elements in memory. Made by MessageFactory. The body is the
 * content of the body element: a body held in a body element brings that element with it, and a
 * body element brings its first value as the body. */
package com.ibm.wsspi.sca.message;

import commonj.sdo.DataObject;
import commonj.sdo.Sequence;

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
        if (body instanceof DataObject && ((DataObject) body).getContainer() instanceof BodyElement) {
            _bodyElement = (BodyElement) ((DataObject) body).getContainer();
        }
    }

    public BodyElement getBodyElement() {
        return _bodyElement;
    }

    public void setBodyElement(final BodyElement bodyElement) {
        _bodyElement = bodyElement;
        final Sequence content = bodyElement == null ? null : bodyElement.getAny();
        if (content != null && content.size() > 0) {
            _body = content.getValue(0);
        }
    }

    public HeaderElement getHeaderElement() {
        return _headerElement;
    }

    void setHeaderElement(final HeaderElement headerElement) {
        _headerElement = headerElement;
    }
}
