/*
 * Looks up a Common Base Event emitter factory through JNDI and returns a new emitter from it,
 * exposed through one shared instance. The JNDI name comes from a string name-space binding when
 * one is set, otherwise from a built-in default. Naming failures are logged and rethrown as
 * EventsException. The lookup context is always closed before returning.
 */
package com.ibm.ws.fabric.da.sca.events;

import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;
import com.ibm.events.emitter.EmitterFactory;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.NameSpaceBindingHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class FabricEventFactory implements EventEmitterFactory
{
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";

    private static final Logger LOGGER = Logger.getLogger("FabricEventFactory");

    private static final FabricEventFactory INSTANCE = new FabricEventFactory();

    private static final String EMITTER_NAMESPACE_BINDING = "wbsf-cbe-emitter-factory";
    private static final String EMITTER_FACTORY_JNDI_NAME_DEFAULT = "com/ibm/events/configuration/emitter/Default";
    
    public static FabricEventFactory getInstance()
    {
        return INSTANCE;
    }

    /* (non-Javadoc)
    * @see com.ibm.ws.fabric.da.sca.events.EventEmitterFactory#createEventEmitter()
    */
    public Emitter createEventEmitter() throws EventsException
    {
        Emitter emitter = null;
        Context ctx = null;
        
        try
        {
            // A null result from the binding lookup means no override is configured, so the
            // default name below is used instead.
            String jndiName = NameSpaceBindingHelper.getStringBindingValue(EMITTER_NAMESPACE_BINDING);

            if (jndiName == null) {
                jndiName = EMITTER_FACTORY_JNDI_NAME_DEFAULT;
            }

            // A fresh InitialContext is created on each call and closed in the finally block, so
            // no context is held between calls.
            ctx = new InitialContext();
            EmitterFactory eventFactoryFactory = (EmitterFactory) ctx.lookup(jndiName);

            emitter = eventFactoryFactory.getEmitter();
        }
        catch (NamingException e)
        {
            LOGGER.log(Level.SEVERE, DaScaMessages.getString("EMITTER_LOOKUP_ERROR"), e);
            // The naming failure becomes the EventsException that the interface declares, so
            // callers handle a single exception type. The cause's message is appended to the
            // localized text.
            throw new EventsException(DaScaMessages.getString("EMITTER_LOOKUP_ERROR") + e.getMessage());
        }
        finally
        {
            // The context is closed on both success and failure. A close failure is logged only at
            // FINE and swallowed, so it cannot replace the emitter result or the original lookup
            // exception.
            if (ctx != null)
            {
                try
                {
                    ctx.close();
                }
                catch (NamingException e)
                {
                    LOGGER.log(Level.FINE, e.getMessage(), e);
                }
            }
        }

        // The transaction mode is set only when the factory actually returned an emitter.
        if (emitter != null)
        {
            emitter.setTransactionMode(11);
        }
        
        return emitter;
    }
}
