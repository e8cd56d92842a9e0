package com.ibm.ws.fabric.da.conceptual;

/*
 * Normalized.
 * Jammed into HTTP (just post)
 * Jammed into JMS (whatever), MQ
 * ... 
 */
public class ConceptualMessage {

    /**
     * Decides the route: true takes the one-way path, false the two-way.
     */
    public boolean isOneWay() {
        return false;
    }
    
}
