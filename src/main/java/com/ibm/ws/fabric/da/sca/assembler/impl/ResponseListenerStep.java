/*
 * Gives the registered ResponseListener plugins a chance to see and replace the service's response
 * once the invocation has finished. It builds an inbound response (invocation context, response
 * body, summary, port type, operation and propagated policy) and an outbound response (parent
 * context and body). Each listener gets both, in the map's key order, and the latest non-null
 * result is kept. That result's message becomes the state's message body, and any changes a
 * listener made to the parent context are stored as updates on the state. Listener exceptions are
 * rethrown as PluginInvocationFailure carrying the listener's hint.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.OutboundResponse;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.plugin.ResponseListener;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.context.ContextImpl;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.stock.InboundResponseImpl;
import com.ibm.ws.fabric.da.sca.stock.OutboundResponseImpl;
import com.ibm.ws.fabric.da.sca.util.SdoUtil;
import com.ibm.wsspi.sca.message.BodyElement;

import commonj.sdo.DataObject;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

class ResponseListenerStep extends DynamicAssemblyStep {

    @Override
    void performStep(AssemblyFacilities facilities, AssemblyState state) {
        Logger logger = getLogger();
        logger.log(Level.FINE, "Got to ResponseListener.performStep");
    
        Map<ResponseListener,String> listeners = facilities.getResponseListeners();
        // With no listeners, the message is left untouched and this step fires no events.
        if (listeners.isEmpty()) {
          return;
        }
        //OK, we've got some plugins waiting for our data.
        //Extract stuff from state and set up an InboundResponse.
        //The tricky bit to extract is the parent context.
        //Then pass the inbound message to the handler chain, and either use 
        //its modified inbound message or the original one.
        Context parentContext = null;
        Context invocationContext = state.getInvocationContext();
        // The parent context stays null when the state has no parent id, and also when building it
        // throws a ContextException that handleLostContext handles.
        parentContext = extractParentContextId(facilities, state, parentContext);
        SdoUtil.traverseDataObjectTree((DataObject) state.getMessage(), false);
        InboundResponseImpl inResponse = buildInboundResponse(state, invocationContext);
        OutboundResponseImpl outResponse = buildOutboundResponse(state, parentContext);
        logger.log(Level.FINE, "Ready to start iterating over listeners");
        // Every listener gets the same inResponse and outResponse objects. The result of the
        // previous listener serves only as a fallback when the next one returns null.
        OutboundResponse lastResult = invokeResponseListeners(listeners, inResponse, outResponse);

        //The parent context may be changed.  If it was, we need to store the
        //changes so that they can be persisted on the request entry.
        checkIfParentContextModified(state, lastResult);
        //Use the reply to revise the message
        state.getMessage().setBodyElement((BodyElement) lastResult.getOutboundResponseMessage());
        // Fires events only after the revised body has been written into the state's message.
        filterAndFireEvents(facilities, state);
    }

    private Context extractParentContextId(AssemblyFacilities facilities,
        AssemblyState state, Context parentContext) {
        // Starts from the value passed in, which performStep passes as null, so this is what gets
        // returned when no parent id exists.
        Context rv = parentContext;
        try {
            Serializable parentId = state.getParentContextId();
            if (null != parentId) {
                // The context is rebuilt from the parent id and the server link, so listeners can
                // read and modify the parent's context.
                rv = new ContextImpl(state.getParentContextId(), facilities.getServerLink());
            }
        } catch (ContextException e) {
            handleLostContext(e);
        }
        return rv;
    }

    private void checkIfParentContextModified(AssemblyState state,
        OutboundResponse lastResult) {
        ContextImpl modifiedParent = (ContextImpl) lastResult.getParentContext();
        // Updates are recorded only for a parent context that a listener actually modified. An
        // unmodified parent, or a null one, leaves the state's parent updates as they were.
        if (null != modifiedParent && modifiedParent.isModified()) {
          getLogger().log(Level.FINE, "Parent modified");
          PropertyMap updates = modifiedParent.getCustomProperties();
          state.setParentContextUpdates(updates);
        }
    }

    private OutboundResponse invokeResponseListeners(Map<ResponseListener,String> listeners,
        InboundResponseImpl inResponse, OutboundResponseImpl outResponse) {
        OutboundResponse rv = outResponse;
        // Example: if listener A returns X and listener B then returns null, the final result is
        // X. B is still called with the original outResponse, not with X.
        for (ResponseListener listener : listeners.keySet()) {
          String hint = (String)listeners.get(listener);
          rv = invokeResponseListener(inResponse, outResponse, rv, listener, hint);  
        }
        return rv;//listener returns an OutboundResponse
    }

    private OutboundResponse invokeResponseListener(InboundResponseImpl inResponse,
        OutboundResponseImpl outResponse, OutboundResponse lastResult,
        ResponseListener listener, String hint) {
        
        Logger logger = getLogger();
        
        OutboundResponse response;
        try {
          response = invokeResponseHandler(inResponse, outResponse, lastResult, listener);
        }
        catch (ServiceRuntimeException srx) {
          //Catches any exceptions the handler may have wrapped with a ServiceRuntimeException
          Throwable cause = srx.getCause();
          // Reports the wrapped cause when there is one, so the failure message shows the plugin's
          // own error instead of the wrapper's.
          if (cause == null) cause = srx;
          throw new PluginInvocationFailure(hint,
            DaScaMessages.getString("RESPONSELISTENER_PLUGIN"),
            DaScaMessages.getString("RESPONSELISTENER_PLUGIN_FAILURE",
            cause.getMessage()), cause);
        }	   	
        catch (RuntimeException rx) {
          //Catches any RuntimeExceptions the handler may have happened to throw
          throw new PluginInvocationFailure(hint,
            DaScaMessages.getString("RESPONSELISTENER_PLUGIN"),
            DaScaMessages.getString("RESPONSELISTENER_PLUGIN_FAILURE",
            rx.getMessage()), rx);
        }
        
        // Every kept result, including a fallback carried over from an earlier listener, must hold
        // a BodyElement. performStep casts this message to BodyElement when writing it into the
        // state.
        if (!(response.getOutboundResponseMessage() instanceof BodyElement)) {
          logger.log(Level.SEVERE, DaScaMessages.getString("MESSAGE_RESPONSE_MUST_BE_BODY_ELEMENT"));
          RuntimeException e = new RuntimeException(DaScaMessages.getString("MESSAGE_RESPONSE_MUST_BE_BODY_ELEMENT"));
          throw new PluginInvocationFailure(hint,
            DaScaMessages.getString("RESPONSELISTENER_PLUGIN"),
            DaScaMessages.getString("RESPONSELISTENER_PLUGIN_FAILURE",
            e.getMessage()), e);
        }
        return response;
    }
    
    private OutboundResponse invokeResponseHandler(InboundResponseImpl inResponse,
        OutboundResponseImpl outResponse, OutboundResponse lastResult,
        ResponseListener listener) {
        Logger logger = getLogger();
        OutboundResponse result = listener.handleResponse(inResponse, outResponse);
        logger.log(Level.FINE, "handleResponse called, returned "+result);
        // A null result means the listener offered no replacement, so the previous result is kept.
        if (result != null) {
          logger.log(Level.FINE, "outResponse same is "+(outResponse == result));
          return result;
        }
        return lastResult;
    }

    private InboundResponseImpl buildInboundResponse(AssemblyState state,
        Context invocationContext) {
        InboundResponseImpl inResponse = new InboundResponseImpl();
        inResponse.setInvocationContext(invocationContext);
        inResponse.setResponseMessage(messageBodyElementFrom(state));
        inResponse.setInvocationSummary(state.getInvocationSummary());
        inResponse.setPortType(state.getPortType());
        inResponse.setOperationName(state.getOperationName());
        // This needs a selected endpoint on the state; getSelectedEndpoint() is dereferenced
        // without a null check.
        inResponse.setPropagatedPolicy(state.getSelectedEndpoint().getPropagatedPolicy());
        return inResponse;
    }

    private OutboundResponseImpl buildOutboundResponse(AssemblyState state,
        Context parentContext) {
        OutboundResponseImpl outResponse = new OutboundResponseImpl();
        outResponse.setParentContext(parentContext);
        outResponse.setOutboundResponseMessage(messageBodyElementFrom(state));
        return outResponse;
    }

    @Override
    ValidAssemblySteps getNextStep(AssemblyState state) {
        // Response handling always continues to the legacy event step, the same next step that
        // one-way calls reach directly from InvokeStep.
        return ValidAssemblySteps.FIRE_LEGACY_EVENT;
    }

}
