package com.ibm.ws.fabric.da.sca.events;

import java.util.HashMap;
import java.util.Locale;

/**
 * Fabric error event.
 */
public abstract class AbstractFabricErrorEvent extends AbstractFabricEvent
{

   /**
     * Returns the name of the fault's exception class.
     *
     * @return a fault class name.
     */
    public String getExceptionClass() {
        return _exceptionClass;
    }

    /**
     * Assigns the name of the fault's exception class.
     *
     * @param exceptionClass a fault class name.
     */
    public void setExceptionClass(final String exceptionClass) {
        this._exceptionClass = exceptionClass;
    }

    /**
     * Returns the fault actor.
     *
     * @return a fault actor.
     */
    public String getFaultActor() {
        return _faultActor;
    }

    /**
     * Assigns the fault actor.
     *
     * @param faultActor a fault actor.
     */
    public void setFaultActor(final String faultActor) {
        this._faultActor = faultActor;
    }

    /**
     * Returns the fault code.
     *
     * @return a fault code.
     */
    public String getFaultCode() {
        return _faultCode;
    }

    /**
     * Assigns the fault code.
     *
     * @param faultCode a fault code.
     */
    public void setFaultCode(final String faultCode) {
        this._faultCode = faultCode;
    }

    /**
     * Returns the fault node.
     *
     * @return a fault node.
     */
    public String getFaultNode() {
        return _faultNode;
    }

    /**
     * Assigns the fault node.
     *
     * @param faultNode a fault node.
     */
    public void setFaultNode(final String faultNode) {
        this._faultNode = faultNode;
    }

    /**
     * Returns the fault role.
     *
     * @return a fault role.
     */
    public String getFaultRole() {
        return _faultRole;
    }

    /**
     * Assigns the fault role.
     *
     * @param faultRole a fault role.
     */
    public void setFaultRole(final String faultRole) {
        this._faultRole = faultRole;
    }

    /**
     * Returns the fault reason map, which captures text messages (if any) contained in this fault.
     *
     * @return text messages indexed by their locale.
     */
    public HashMap<Locale, String> getFaultReasonMap() {
        // Returns the stored map itself, not a copy. It is null until a reason is added or a map
        // is set.
        return _faultReasonMap;
    }

    /**
     * Assigns the fault reason map.
     *
     * @param faultReasonMap text messages indexed by their locale.
     */
    public void setFaultReasonMap(final HashMap<Locale, String> faultReasonMap) {
        // Stores the caller's map itself, so later calls to addFaultReasonText write into that
        // same map.
        this._faultReasonMap = faultReasonMap;
    }

    /**
     * Adds a new entry to the fault reason map.
     *
     * @param locale locale for the text being added.
     * @param text text corresponding to the given locale.
     */
    public void addFaultReasonText(final Locale locale, final String text) {
        // The map is created lazily on the first add.
        if (_faultReasonMap == null) {
            _faultReasonMap = new HashMap<Locale, String>();
        }
        // A second text for the same locale replaces the first. HashMap also accepts a null locale
        // as a key.
        _faultReasonMap.put(locale, text);
    }
    
    
    
    /**
     * Returns this object's name and readable form.
     *
     * @return the object's readable name.
     */
    @Override
    public String toString() {
        // The superclass part lists only the operation, port type and component.
        return "AbstractFabricErrorEvent: {_exceptionClass = " + _exceptionClass
                + ", _faultActor = " + _faultActor +
                ", _faultCode = " + _faultCode +
                ", _faultNode = " + _faultNode +
                ", _faultReasonMap = " + _faultReasonMap +
                ", _faultRole = " + _faultRole + 
                ", " + super.toString() + "}";
    }
    
    private String _faultActor;
    private String _faultCode;
    private String _faultNode;
    private String _faultRole;
    private HashMap<Locale, String> _faultReasonMap;

    /** Fault's exception class. */
    private String _exceptionClass;

}
