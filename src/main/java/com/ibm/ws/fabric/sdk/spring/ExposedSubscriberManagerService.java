/*
 * Sets up a SubsystemFacilityExposer with the SubscriberManagerService interface and the name
 * "legacy.subscriberManagerService". The overridden getSubsystem hands the superclass the SDK
 * subsystem given to setSubsystem, or null before that call.
 */
package com.ibm.ws.fabric.sdk.spring;

import com.galvofen.wsf.sdk.subscriber.remote.SubscriberManagerService;
import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;
import com.galvofen.wsf.support.spring.subsystem.SubsystemFacilityExposer;

public class ExposedSubscriberManagerService extends SubsystemFacilityExposer {
    private SdkServicesSubsystem _subsystem;

    public ExposedSubscriberManagerService() {
        super(SubscriberManagerService.class, "legacy.subscriberManagerService");
    }

    public void setSubsystem(SdkServicesSubsystem subsystem) {
        this._subsystem = subsystem;
    }

    @Override
    protected MultiFacilitySubsystem getSubsystem() {
        return _subsystem;
    }
}
