package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.PendingRequest;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.ws.fabric.da.sca.util.SdoUtil;

import commonj.sdo.DataObject;
import commonj.sdo.Sequence;

/**
 * Implementation of PendingRequest.
 */
public class PendingRequestImpl extends PendingRequest {

    /** Our operation name. */
    private String _operationName;

    /** Our port type. */
    private String _portType;

    /** Our invocation context. */
    private Context _context;

    private CompositePolicy _compositePolicy;

    /**
     * Holds the entire input for the operation, as set by setMessageBody.
     */
    private DataObject _messageBody;

    /**
     * Retrieves the operation name.
     */
    public String getOperationName() {
        return _operationName;
    }

    /**
     * Assigns the operation name.
     * 
     * @param operationName
     */
    public void setOperationName(String operationName) {
        _operationName = operationName;
    }

    /**
     * Retrieves the port type.
     */
    public String getPortType() {
        return _portType;
    }

    /**
     * Assigns the port type.
     * 
     * @param portType
     */
    public void setPortType(String portType) {
        _portType = portType;
    }

    /**
     * Assigns the invocation context.
     * 
     * @param context
     */
    public void setContext(Context context) {
        _context = context;
    }

    /**
     * Retrieves the invocation context.
     */
    public Context getContext() {
        return _context;
    }

    /**
     * Sets the composite policy.
     * 
     * @param compositePolicy
     */
    public void setCompositePolicy(CompositePolicy compositePolicy) {
        _compositePolicy = compositePolicy;
    }

    /**
     * Retrieves the composite policy.
     */
    public CompositePolicy getCompositePolicy() {
        return _compositePolicy;
    }

    /**
     * Sets the entire list of input parameters for this operation.
     * 
     * @param messageBody
     */
    public void setMessageBody(DataObject messageBody) {
        _messageBody = messageBody;
    }

    /**
     * Retrieves the message body.
     */
    public DataObject getMessageBody() {
        return _messageBody;
    }

    /**
     * Retrieves the first element of the message body's first sequence if it is a
     * DataObject, otherwise the message body itself.
     */
    public DataObject getFirstBodyElement() {
        // A missing body gives null instead of reaching SdoUtil.
        if (_messageBody == null) return null;
        Sequence seq = SdoUtil.extractFirstSequence(_messageBody);
        // The first value is unwrapped only when a first sequence exists and that value is a
        // DataObject. In every other case the whole body is returned, so a non-null body always
        // gives a non-null result.
        if (seq != null && seq.getValue(0) instanceof DataObject)
            return (DataObject) seq.getValue(0);
        return _messageBody;
    }

}
