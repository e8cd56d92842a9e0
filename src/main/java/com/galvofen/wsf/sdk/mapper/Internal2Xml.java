package com.galvofen.wsf.sdk.mapper;

import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.client.resource.Application;
import com.galvofen.wsf.client.resource.ApplicationSuite;
import com.galvofen.wsf.client.resource.BusinessService;
import com.galvofen.wsf.client.resource.KnowledgeAsset;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.SubscriberAttribute;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.schema.sdk.WApplication;
import com.galvofen.wsf.schema.sdk.WApplicationSuite;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.schema.sdk.WEnrollment;
import com.galvofen.wsf.schema.sdk.WKnowledgeAsset;
import com.galvofen.wsf.schema.sdk.WOrganization;
import com.galvofen.wsf.schema.sdk.WRole;
import com.galvofen.wsf.schema.sdk.WSubscriberAttribute;
import com.galvofen.wsf.schema.sdk.WSubscription;
import com.galvofen.wsf.schema.sdk.WUser;
import com.galvofen.wsf.schema.sdk.resource.ApplicationResponse;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteResponse;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceResponse;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetResponse;

import java.util.Collection;

/**
 * Contract for copying internal SDK objects into schema beans. Each single-object method fills a
 * target bean the caller has already created and returns nothing. The plural methods append one
 * new element to the response for each input, in the collection's iteration order, so an empty
 * collection leaves the response unchanged. The collections are untyped, so callers should pass
 * only elements of the named type. Names and descriptions may depend on a locale that the
 * implementation holds, which affects every call made on the same instance.
 */
public interface Internal2Xml {

	/**
	 * Converts an internal User object's attributes into the provided WUser object
	 * @param user
	 * @param xmlUser
	 */
	public void convertUser(User user, WUser xmlUser);

	/**
	 *  Converts an internal Organization object's attributes into the provided WOrganization object
	 * @param organization
	 * @param xmlOrganization
	 */
	public void convertOrganization(Organization organization, WOrganization xmlOrganization);

	/**
	 *  Converts an internal Role object's attributes into the provided WRole object
	 * @param role
	 * @param xmlRole
	 */
	public void convertRole(Role role, WRole xmlRole);

	/**
	 *  Converts an internal ApplicationSuite object's attributes into the provided WApplicationSuite object
	 * @param appSuite
	 * @param xmlAppSuite
	 */
	public void convertApplicationSuite(ApplicationSuite appSuite, WApplicationSuite xmlAppSuite);
	
	/**
	 *  Converts all the internal ApplicationSuite objects to corresponding WApplicationSuite objects onto the
	 *  ApplicationSuiteResponse object.
	 * @param applicationSuites
	 * @param xml
	 */
	public void convertApplicationSuites(Collection applicationSuites, ApplicationSuiteResponse xml);

	/**
	 *  Converts an internal Application object's attributes into the provided WApplication object
	 * @param application
	 * @param appSuite
	 */
	public void convertApplication(Application application, WApplication appSuite);
	
	/**
	 *  Converts all the internal Application objects to corresponding WApplication objects onto the 
	 *  ApplicationResponse object
	 * @param applications
	 * @param xml
	 */
	public void convertApplications(Collection applications, ApplicationResponse xml);	

	/**
	 * Converts an internal BusinessService object's attributes into the provided WBusinessService object
	 * @param service
	 * @param xmlBusinessService
	 */
	public void convertBusinessService(BusinessService service, WBusinessService xmlBusinessService);
	
	/**
	 * Converts all the internal BusinessService objects to corresponding WBusinessService objects onto the
	 *  BusinessServiceResponse object.
	 * @param soaServices
	 * @param xml
	 */
	public void convertBusinessServices(Collection soaServices, BusinessServiceResponse xml);

	/**
	 * Converts an internal Enrollment object's attributes into the provided WEnrollment object
	 * @param enrollment
	 * @param xmlEnrollment
	 */
	public void convertEnrollment(Enrollment enrollment, WEnrollment xmlEnrollment);

	/**
	 * Converts an internal Subscription object's attributes into the provided WSubscription object
	 * @param subscription
	 * @param xmlSubscription
	 */
	public void convertSubscription(Subscription subscription, WSubscription xmlSubscription);

	/**
	 * Converts an internal KnowledgeAsset object's attributes into the provided WKnowledgeAsset object
	 * @param kaObject
	 * @param xmlKnowledgeAsset
	 */
	public void convertKnowledgeAsset(KnowledgeAsset kaObject, WKnowledgeAsset xmlKnowledgeAsset);
	
	/**
	 *  Converts all the internal KnowledgeAsset objects to corresponding WKnowledgeAsset objects onto the
	 *  KnowledgeAssetResponse object.
	 * @param services
	 * @param xml
	 */
	public void convertKnowledgeAssets( Collection services, KnowledgeAssetResponse xml );

    /**
     * Converts an internal SubscriberAttribute object's attributes into the provided WSubscriberAttribute object
     */
    public void convertSubscriberAttribute(SubscriberAttribute subscriberAttribute, WSubscriberAttribute xmlSubscriberAttribute);
}
