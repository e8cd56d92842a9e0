package com.ibm.ws.fabric.da.sca.events.exception;

/**
 * This exception class will be thrown if a concrete 
 * implementation of <code>EventFormatter</code>
 * can't be instantiated or is misconfigured at runtime.
 *
 */
public class EventFormatterException extends RuntimeException
{
    /**
     * Unchecked. Unlike EventFormatFailedException, it has no constructor that takes a cause.
     */
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";

    private static final long serialVersionUID = 1L;

    public EventFormatterException()
    {
        super();
    }
    
    public EventFormatterException(String message)
    {
        super(message);
    }
}
