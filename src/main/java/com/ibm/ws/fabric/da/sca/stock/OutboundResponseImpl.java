package com.ibm.ws.fabric.da.sca.stock;

import com.ibm.websphere.fabric.da.OutboundResponse;
import com.ibm.websphere.fabric.da.context.Context;

import commonj.sdo.DataObject;

/**
 * Implementation of OutboundResponse: the response that goes back to the caller (a body element),
 * and the caller's context, which response listeners may change.
 */
public class OutboundResponseImpl extends OutboundResponse {

    private Context _parentContext;
    private DataObject _outboundResponseMessage;

    @Override
    public Object getOutboundResponseMessage() {
        return _outboundResponseMessage;
    }

    public void setOutboundResponseMessage(DataObject outboundResponseMessage) {
        _outboundResponseMessage = outboundResponseMessage;
    }

    @Override
    public Context getParentContext() {
        return _parentContext;
    }

    public void setParentContext(Context parentContext) {
        _parentContext = parentContext;
    }
}
