/* Stand-in for the process server's SCA container API: a handler the container hands each message to. */
package com.ibm.wsspi.sca.handler;

import com.ibm.wsspi.sca.message.Message;

public interface MessageHandler {

    /** @return the message to pass on (the same one, changed in place, or another). */
    Message processMessage(Message message);
}
