/*
 * Sets up a SubsystemFacilityExposer with the ResourceManagerService interface and the name
 * "legacy.resourceManagerService". The overridden getSubsystem hands the superclass the SDK
 * subsystem given to setSubsystem, or null before it is set.
 */
package com.ibm.ws.fabric.sdk.spring;

import com.galvofen.wsf.sdk.resource.remote.ResourceManagerService;
import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;
import com.galvofen.wsf.support.spring.subsystem.SubsystemFacilityExposer;

public class ExposedResourceManagerService extends SubsystemFacilityExposer{
    private SdkServicesSubsystem _subsystem;

    public ExposedResourceManagerService() {
        super(ResourceManagerService.class, "legacy.resourceManagerService");
    }

    public void setSubsystem(SdkServicesSubsystem subsystem) {
        this._subsystem = subsystem;
    }

    @Override
    protected MultiFacilitySubsystem getSubsystem() {
        return _subsystem;
    }
}
