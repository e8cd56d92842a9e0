/* Stand-in for the process server's SCA container API: what a message carries. */
package com.ibm.wsspi.sca.headers;

public enum MessageType {
    REQUEST_LITERAL, RESPONSE_LITERAL, EXCEPTION_LITERAL
}
