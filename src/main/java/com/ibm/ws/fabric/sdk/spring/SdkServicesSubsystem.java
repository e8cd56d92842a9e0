/*
 * An empty MultiFacilitySubsystem subclass that gives the SDK subsystem its own type.
 */
package com.ibm.ws.fabric.sdk.spring;

import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;

public class SdkServicesSubsystem extends MultiFacilitySubsystem {
}
