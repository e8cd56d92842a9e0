package com.ibm.ws.fabric.da.sca.events.exception;

/**
 * This exception will be thrown at runtime if an Event Blob cannot be
 * created in the format we need it in order to validate it and 
 * label it with appropriate Common Base Event XML extensions.
 *
 */
public class EventFormatFailedException extends RuntimeException
{
    /**
     * Unchecked, so callers need not declare it.
     */
    public static final String COPYRIGHT = "\ufffd Copyright IBM Corporation 2008.";
    private static final long serialVersionUID = 1L;

    public EventFormatFailedException()
    {
        super();
    }

    public EventFormatFailedException(String message)
    {
        super(message);
    }
    
    /**
     * Keeps the inner exception as the cause, so its stack trace is not lost.
     */
    public EventFormatFailedException(String message, Exception inner)
    {
        super(message,inner);
    }
}
