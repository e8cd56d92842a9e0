/* Stand-in for the process server's SCA container API: the message of one interaction leg, with its
 * headers (by name), its body and the body and header elements; MessageFactory makes them. */
package com.ibm.wsspi.sca.message;

import java.util.Map;

public interface Message {

    /** @return the header stored under this name in {@link #getHeaders()}, or null. */
    Object getHeader(String name);

    /** @return the live map of the message's headers (names or QNames to header objects). */
    Map getHeaders();

    Object getBody();

    void setBody(Object body);

    BodyElement getBodyElement();

    void setBodyElement(BodyElement bodyElement);

    HeaderElement getHeaderElement();
}
