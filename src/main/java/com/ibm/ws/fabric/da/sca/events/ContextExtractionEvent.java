package com.ibm.ws.fabric.da.sca.events;

import com.ibm.websphere.fabric.da.context.Context;

/**
 * Represents an event which occurs when a context is generated from a policy and a parent context. 
 */
public class ContextExtractionEvent extends AbstractFabricEvent {

    /**
     *
     * Returns the parent context.
     *
     * @return a parent context.
     */
    public Context getParentContext(){
        // The parent Context object itself, kept apart from the inherited parent context ID. It is
        // null until set.
        return _parentContext;
    }

    /**Assigns the parent context.
     *
     * @param parentContext a parent context.
     */
    public void setParentContext(final Context parentContext){
        this._parentContext = parentContext;
    }


    
    
    public static final String COPYRIGHT = "\ufffd Copyright Example Vendor 2008."; //$NON-NLS-1$

     /**
     * Represents parent context for the operation being invoked.
     */
    private Context _parentContext;


}
