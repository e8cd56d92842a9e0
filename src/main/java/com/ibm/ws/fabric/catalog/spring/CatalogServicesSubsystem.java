/*
 * An empty MultiFacilitySubsystem subclass that gives the catalog subsystem its own type.
 */
package com.ibm.ws.fabric.catalog.spring;

import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;

public class CatalogServicesSubsystem extends MultiFacilitySubsystem {}
