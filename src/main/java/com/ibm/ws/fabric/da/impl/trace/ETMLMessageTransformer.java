/*
 * Converts between a KeyedMessage, which is a key plus an argument list, and a localized
 * MLMessage. transform builds a KeyedMessage from a key and its arguments, and createMLMessage
 * goes the other way: it looks up the MLMessage for the key and copies the arguments across in
 * order.
 */
package com.ibm.ws.fabric.da.impl.trace;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.util.List;

public class ETMLMessageTransformer extends MLMessage.Transformer<KeyedMessage>
{
    @Override
    public KeyedMessage transform(final String key, final List args)
    {
        final KeyedMessage msg = new KeyedMessage(key);
        for (Object arg:args) {
            msg.addArgument(arg);
        }
        return msg;
    }

    public static MLMessage createMLMessage(final KeyedMessage etmlm)
    {
        MLMessage rv = DaImplGlobalization.getMLMessage(etmlm.getKey());
        final List<Object> args = etmlm.getArgs();
        // A null or empty argument list leaves the looked-up message with no added arguments.
        if (args != null && args.size() > 0) {
            for (Object arg:args) {
                rv.addArgument(arg);
            }
        }
        return rv;
    }
}
