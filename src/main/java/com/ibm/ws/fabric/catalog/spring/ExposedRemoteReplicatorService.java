/*
 * Sets up a SubsystemFacilityExposer with the RemoteReplicatorService interface and the name
 * "exposed.replicatorService". getSubsystem hands the superclass whatever catalog subsystem
 * setSubsystem stored, or null if none was set.
 */
package com.ibm.ws.fabric.catalog.spring;

import com.galvofen.wsf.catalog.replication.RemoteReplicatorService;
import com.galvofen.wsf.support.spring.subsystem.MultiFacilitySubsystem;
import com.galvofen.wsf.support.spring.subsystem.SubsystemFacilityExposer;

public class ExposedRemoteReplicatorService extends SubsystemFacilityExposer {
	private CatalogServicesSubsystem _subsystem;

	public ExposedRemoteReplicatorService() {
		super(RemoteReplicatorService.class, "exposed.replicatorService");
	}

	public void setSubsystem(CatalogServicesSubsystem subsystem) {
		this._subsystem = subsystem;
	}
	
	protected MultiFacilitySubsystem getSubsystem() {
		return _subsystem;
	}
}
