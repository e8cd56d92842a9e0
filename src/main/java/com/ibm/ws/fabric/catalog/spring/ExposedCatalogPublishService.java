/*
 * Sets up a SubsystemFacilityExposer with the ICatalogPublishService interface and the name
 * "exposed.publishService". The superclass reads the subsystem through getSubsystem, which returns
 * null until setSubsystem is called.
 */
package com.ibm.ws.fabric.catalog.spring;

import com.galvofen.wsf.service.catalog.ICatalogPublishService;
import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;
import com.galvofen.wsf.support.spring.subsystem.SubsystemFacilityExposer;

public class ExposedCatalogPublishService extends SubsystemFacilityExposer {
	private CatalogServicesSubsystem _subsystem;

	public ExposedCatalogPublishService() {
		super(ICatalogPublishService.class, "exposed.publishService");
	}

	public void setSubsystem(CatalogServicesSubsystem subsystem) {
		this._subsystem = subsystem;
	}

	protected MultiFacilitySubsystem getSubsystem() {
		return _subsystem;
	}
}
