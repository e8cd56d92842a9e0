/*
 * Hands one bean of a MultiFacilitySubsystem to the outer Spring context: getObject looks up the
 * configured bean name through the subclass's getSubsystem and casts the bean to the configured
 * interface.
 */
package com.galvofen.wsf.support.spring.subsystem;

import org.springframework.beans.factory.FactoryBean;

/**
 * Spring factory that gives one facility of a {@link MultiFacilitySubsystem} to the outer
 * context.
 */
public abstract class SubsystemFacilityExposer implements FactoryBean {

    private final Class _facilityInterface;
    private final String _facilityBeanName;

    protected SubsystemFacilityExposer(Class facilityInterface, String facilityBeanName) {
        _facilityInterface = facilityInterface;
        _facilityBeanName = facilityBeanName;
    }

    protected abstract MultiFacilitySubsystem getSubsystem();

    public Object getObject() {
        // The cast throws ClassCastException if the bean lacks the interface.
        return _facilityInterface.cast(getSubsystem().getFacility(_facilityBeanName));
    }

    public Class getObjectType() {
        return _facilityInterface;
    }

    public boolean isSingleton() {
        return true;
    }
}
