/*
 * Admin for business services: id lookup, save and delete, creation of three kinds of subscribable
 * service by type name, and listing either all subscribable services or the business services that
 * match a pattern.
 */
package com.galvofen.wsf.client.resource.impl;

import com.galvofen.wsf.client.resource.BusinessService;
import com.galvofen.wsf.client.resource.BusinessServiceAdmin;
import com.galvofen.wsf.client.resource.BusinessServicePattern;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.model.service.ISubscribableService;

import java.util.Collection;

public class BusinessServiceAdminImpl extends BaseResourceAdminImpl
        implements BusinessServiceAdmin {

    public BusinessService getBusinessService(String id) {
        return (BusinessService) get(id);
    }

    /**
     * Each factory passes a type name rather than a Java class and casts the result to
     * SubscribableService; the three factories differ only in that name.
     */
    public SubscribableService newProcessService() {
        return (SubscribableService) create("ProcessService", null);
    }

    public SubscribableService newVisibilityService() {
        return (SubscribableService) create("VisibilityService", null);
    }

    public SubscribableService newOptimizationService() {
        return (SubscribableService) create("OptimizationService", null);
    }
    
    public void saveBusinessService(BusinessService bizSvc){
        save(bizSvc);
    }
    
    public void deleteBusinessService(BusinessService bizSvc){
    	getTemplate().delete(bizSvc);
    }

	public Collection getAllSubscribableServices() {
		// Looks up stored things by the model's subscribable-service interface, passing
		// SubscribableService alongside it.
		return findAllThings(ISubscribableService.class, SubscribableService.class);
	}

	public Collection getBusinessServices(BusinessServicePattern pattern) {
		return getResources(BusinessService.class, pattern);
	}
}
