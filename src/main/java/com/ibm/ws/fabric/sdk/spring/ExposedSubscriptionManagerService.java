/*
 * Sets up a SubsystemFacilityExposer with the SubscriptionManagerService interface and the name
 * "legacy.subscriptionManagerService". The overridden getSubsystem hands the superclass the SDK
 * subsystem given to setSubsystem, or null until that setter runs.
 */
package com.ibm.ws.fabric.sdk.spring;

import com.galvofen.wsf.sdk.subscription.remote.SubscriptionManagerService;
import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;
import com.galvofen.wsf.support.spring.subsystem.SubsystemFacilityExposer;

public class ExposedSubscriptionManagerService extends SubsystemFacilityExposer {
    private SdkServicesSubsystem _subsystem;

    public ExposedSubscriptionManagerService() {
        super(SubscriptionManagerService.class, "legacy.subscriptionManagerService");
    }

    public void setSubsystem(SdkServicesSubsystem subsystem) {
        this._subsystem = subsystem;
    }

    @Override
    protected MultiFacilitySubsystem getSubsystem() {
        return _subsystem;
    }
}
