package com.ibm.ws.fabric.da.sca.invoke;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.sca.stock.InvocationSummaryImpl;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.message.Message;

import java.io.Serializable;

/**
 * DynamicInvocation represents the contextual information management plane interceptors need to 
 * perform their duties, and supply to the Dynamic Assembly model after the service call has
 * completed (successfully or not). 
 *
 */
public class DynamicInvocation
{
    private Serializable _invocationContext;
    private Message _message;
    private InteractionHeader _interactionHeader;
    private SelectedEndpoint _endpoint;
    private InvocationSummaryImpl _invocationSummary;
    private String _encodedVersion;
    /**
     * Stays false until setSuccess is called.
     */
    private boolean _success = false;
    
    // constants for manipulating strings for invocation destinations.
    private static final String SCA_PREFIX = "sca://";
    private static final int SCA_PREFIX_LENGTH = SCA_PREFIX.length();
    
    public void setInvocationContext(Serializable context) {
        _invocationContext = context;
    }

    public InvocationSummaryImpl getInvocationSummary()
    {
        return _invocationSummary;
    }

    public void setInvocationSummary(InvocationSummaryImpl invocationSummary)
    {
        _invocationSummary = invocationSummary;
    }

    public Message getMessage() 
    {
        return _message;
    }
    
    public void setMessage(Message message) 
    {
        _message = message;
    }
 
    public InteractionHeader getInteractionHeader() 
    {
        return _interactionHeader;
    }
    
    public void setInteractionHeader(InteractionHeader interactionHeader) 
    {
        _interactionHeader = interactionHeader;
    }
    
    public Serializable getInvocationContext() {
        return _invocationContext;
    }
    
    
    
    public void setEndpoint(SelectedEndpoint endpoint) 
    {
        _endpoint = endpoint;
    }
    
    /**
     * setEndpoint must be called first; this method and getAddress throw NullPointerException
     * while the endpoint is null.
     */
    public CompositePolicy getPropagatedPolicy() 
    {
        return _endpoint.getPropagatedPolicy();
    }
    
    public void setEncodedVersion(String encodedVersion) 
    {
        _encodedVersion = encodedVersion;
    }
    
    public String getAddress() 
    {
        String address = _endpoint.getAddress();

        // can't attach version info to non-sca addresses
        // only generate addresses with version attached if address is sca address
        // and encoded version isn't empty
        if (isSca(address) && _encodedVersion != null && _encodedVersion.length() != 0) {
            int nextSlash = address.indexOf('/',SCA_PREFIX_LENGTH);
            String prefix = address.substring(0, nextSlash);
            String suffix = address.substring(nextSlash);
            address = prefix + _encodedVersion + suffix;
        }
        
        return address;
    }

    /**
     * true if the address is for an SCA endpoint
     */
    private boolean isSca(String address) {
        // A null address counts as non-SCA, so getAddress returns it unchanged.
        return (address != null && address.startsWith(SCA_PREFIX));
    }

    public boolean isSuccess()
    {
        return _success;
    }

    public void setSuccess(boolean success)
    {
        _success = success;
    }
}
