package com.ibm.ws.fabric.da.sca.events;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.ws.fabric.da.api.FabricEvent;

/**
 * Base class for Fabric events, holding the data common to all of them.
 */
public abstract class AbstractFabricEvent implements FabricEvent
{
    public static final String COPYRIGHT = "\ufffd Copyright Example Vendor 2008.";
    
    
    /**
     * Returns the invocation context.
     *
     * @return an invocation context.
     */
    public Context getInvocationContext() {
        return _invocationContext;
    }

    /**
     * Assigns the invocation context.
     *
     * @param invocationContext an invocation context.
     */
    public void setInvocationContext(final Context invocationContext) {
        this._invocationContext = invocationContext;
    }

    /**
     * Returns the invocation context ID.
     *
     * @return an invocation context ID.
     */
    public String getInvocationContextId() {
        return _invocationContextId;
    }

    /**
     * Assigns the invocation context ID.
     *
     * @param invocationContextId an invocation context ID.
     */
    public void setInvocationContextId(final String invocationContextId) {
        this._invocationContextId = invocationContextId;
    }

    /**
     * Returns the parent context ID.
     *
     * @return a parent context ID.
     */
    public String getParentContextId() {
        return _parentContextId;
    }

    /**
     * Assigns the parent context ID.
     *
     * @param parentContextId a parent context ID.
     */
    public void setParentContextId(final String parentContextId) {
        this._parentContextId = parentContextId;
    }

    /**
     * Returns the root context ID.
     *
     * @return a root context ID.
     */
    public String getRootContextId() {
        return _rootContextId;
    }

    /**
     * Assigns the root context ID.
     *
     * @param rootContextId a root context ID.
     */
    public void setRootContextId(final String rootContextId) {
        this._rootContextId = rootContextId;
    }

   
    /**
     * Returns the propagated policy.
     * 
     * @return null if a propagated policy was not available
     */
    public CompositePolicy getPropagatedPolicy() {
        return _propagatedPolicy;
    }

    /**
     * Assigns the propagated policy.
     *
     * @param propagatedPolicy a propagated policy
     */
    public void setPropagatedPolicy(final CompositePolicy propagatedPolicy) {
        // Null means there are no assertions. createCompositePolicy then emits an empty
        // SelectionPolicy element.
        this._propagatedPolicy = propagatedPolicy;
    }

    /**
     * Returns the component.
     *
     * @return a component.
     */
    public String getComponent() {
        return _component;
    }

    /**
     * Assigns the component.
     *
     * @param component a component.
     */
    public void setComponent(final String component) {
        this._component = component;
    }


    /**
     * Returns the port type.
     *
     * @return a port type.
     */
    public String getPortType() {
        return _portType;
    }

    /**
     * Assigns the port type.
     *
     * @param portType a port type.
     */
    public void setPortType(final String portType) {
        this._portType = portType;
    }

    /**
     * Returns the operation name.
     *
     * @return an operation name.
     */
    public String getOperationName() {
        return _operationName;
    }

    /**
     * Assigns the operation name.
     *
     * @param operationName an operation name.
     */
    public void setOperationName(final String operationName) {
        this._operationName = operationName;
    }


    /**
     * Returns the success on exit message.
     *
     * @return a success on exit message.
     */
    public String getSuccessOnExit() {
        return _successOnExit;
    }

    /**
     * Assigns the success on exit message.
     *
     * @param successOnExit a success on exit message.
     */
    public void setSuccessOnExit(final String successOnExit) {
        this._successOnExit = successOnExit;
    }

    /**
     * Returns the WBI session ID.
     *
     * @return a WBI session ID.
     */
    public String getWbiSessionId() {
        // Read by prepareCbe as the WBISESSION_ID context data, and by createWbiSessionId.
        return _wbiSessionId;
    }

    /**
     * Assigns the WBI session ID.
     *
     * @param wbiSessionId a WBI session ID.
     */
    public void setWbiSessionId(final String wbiSessionId) {
        this._wbiSessionId = wbiSessionId;
    }
    
    
    /**
     * Returns the catalog id.
     *
     * @return a catalog id.
     */
    public String getCatalogId() {
        return _catalogId;
    }

    /**
     * Assigns the catalog id.
     *
     * @param catalogId a catalog id.
     */
    public void setCatalogId(final String catalogId) {
        this._catalogId = catalogId;
    }

    /**
     * Returns the catalog version.
     *
     * @return a catalog version.
     */
    public String getCatalogVersion() {
        return _catalogVersion;
    }

    /**
     * Assigns the catalog version.
     *
     * @param catalogVersion a catalog version.
     */
    public void setCatalogVersion(final String catalogVersion) {
        this._catalogVersion = catalogVersion;
    }
    
    
    
    /**
     * Returns this object's name and readable form.
     *
     * @return the object's readable name.
     */
    @Override
    public String toString() {
        // Only three of the fields are shown here; subclasses append their own fields and then
        // this string.
        return "AbstractFabricEvent: {_operationName = " + _operationName + 
                ",  _portType = "+ _portType + ", _component = "+ _component + "}";
    }
    

    /**
     * Returns the ECS current id.
     *
     * @return ECS current id.
     */
    public String getEcsCurrentId() {
        return _ecsCurrentId;
    }

    /**
     * Assigns the ECS current id.
     *
     * @param ecsCurrentId an ECS current id.
     */
    public void setEcsCurrentId(final String ecsCurrentId) {
        this._ecsCurrentId = ecsCurrentId;
    }

    /**
     * Returns the ECS parent id.
     *
     * @return ECS parent id.
     */
    public String getEcsParentId() {
        return _ecsParentId;
    }

    /**
     * Assigns the ECS parent id.
     *
     * @param ECSParentId an ECS parent id.
     */
    public void setEcsParentId(final String ECSParentId) {
        this._ecsParentId = ECSParentId;
    }
    
    
    // Fields

    private String _successOnExit;

    /**
     * Every field starts null, and no setter checks its argument. The formatters leave out most
     * child elements whose value is null.
     */
    private String _wbiSessionId;
    private String _catalogId;
    private String _catalogVersion;
    /**
     * A textual expression for the name of the component of the resource instance operation being invoked.
     */
    private String _component;
    
    /**
     * A textual expression for the name of the port type of the resource instance operation being
     * invoked.
     */
    private String _portType;

    /**
     * A textual expression for the name of the resource instance operation being invoked.
     */
    private String _operationName;
    
   
    /**
     * Represents all the propagated policies that would have flowed this path in the composite.
     */
    private CompositePolicy _propagatedPolicy;
    
    
    /**
     * The three IDs are written under ContextSummary in the order root, invocation, parent. The
     * Context supplies the ContextEntry children.
     */
    private String _invocationContextId;
    private String _parentContextId;
    private String _rootContextId;
    private Context _invocationContext;
    
    private String _ecsCurrentId;
    private String _ecsParentId;
}
