/*
 * Copies internal catalog objects into XML schema beans, filling beans the caller passes in or
 * ones created through a parent bean's addNew methods. Private set helpers form a chain that
 * mirrors the type hierarchy: setBase writes the id, types, namespaces, a localized name and
 * description and every typed property, and each richer helper calls the one below it before
 * adding its own fields. The public convert methods use full helpers for the main object and
 * shallower Info helpers for related objects, so related objects are written one level deep. The
 * only mutable state is the requested locale, which every name and description lookup reads.
 */
package com.galvofen.wsf.sdk.mapper.impl;

import com.ibm.icu.util.ULocale;
import com.ibm.ws.fabric.support.g11n.MLString;
import com.ibm.ws.fabric.support.g11n.util.LocaleUtils;
import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.client.resource.Application;
import com.galvofen.wsf.client.resource.ApplicationSuite;
import com.galvofen.wsf.client.resource.BaseResourceObject;
import com.galvofen.wsf.client.resource.BusinessService;
import com.galvofen.wsf.client.resource.Channel;
import com.galvofen.wsf.client.resource.KnowledgeAsset;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.client.subscriber.BaseEntityObject;
import com.galvofen.wsf.client.subscriber.BaseMemberObject;
import com.galvofen.wsf.client.subscriber.BaseSubscriberObject;
import com.galvofen.wsf.client.subscriber.Group;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.SubscriberAttribute;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.schema.sdk.WAnyProperty;
import com.galvofen.wsf.schema.sdk.WApplication;
import com.galvofen.wsf.schema.sdk.WApplicationSuite;
import com.galvofen.wsf.schema.sdk.WBaseObject;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.schema.sdk.WBusinessServiceInfo;
import com.galvofen.wsf.schema.sdk.WChannel;
import com.galvofen.wsf.schema.sdk.WEnrollment;
import com.galvofen.wsf.schema.sdk.WEnrollmentInfo;
import com.galvofen.wsf.schema.sdk.WEntity;
import com.galvofen.wsf.schema.sdk.WGroup;
import com.galvofen.wsf.schema.sdk.WKnowledgeAsset;
import com.galvofen.wsf.schema.sdk.WMember;
import com.galvofen.wsf.schema.sdk.WOrganization;
import com.galvofen.wsf.schema.sdk.WOrganizationInfo;
import com.galvofen.wsf.schema.sdk.WResource;
import com.galvofen.wsf.schema.sdk.WResourceInfo;
import com.galvofen.wsf.schema.sdk.WRole;
import com.galvofen.wsf.schema.sdk.WSubscriber;
import com.galvofen.wsf.schema.sdk.WSubscriberAttribute;
import com.galvofen.wsf.schema.sdk.WSubscription;
import com.galvofen.wsf.schema.sdk.WSubscriptionInfo;
import com.galvofen.wsf.schema.sdk.WUser;
import com.galvofen.wsf.schema.sdk.WUserInfo;
import com.galvofen.wsf.schema.sdk.resource.ApplicationResponse;
import com.galvofen.wsf.schema.sdk.resource.ApplicationSuiteResponse;
import com.galvofen.wsf.schema.sdk.resource.BusinessServiceResponse;
import com.galvofen.wsf.schema.sdk.resource.KnowledgeAssetResponse;
import com.galvofen.wsf.sdk.mapper.Internal2Xml;
import com.galvofen.wsf.support.types.TypedLexicalValue;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * The Internal2Xml mapper converts internal SDK objects to their schema bean equivalents. 
 *
 */
public class Internal2XmlMapper implements Internal2Xml {

	/**
	 * Leaves the locale null, so names and descriptions use the MLString's no-argument toString.
	 */
	public Internal2XmlMapper() {
		super();
		this._requestedLocale = null;
	}

	/**
	 * Takes a language tag that getLocaleSpecificValue parses with LocaleUtils on every lookup;
	 * null behaves like the no-argument constructor.
	 */
	public Internal2XmlMapper(String locale){
		super();
		this._requestedLocale = locale;
	}
	
	/**
	 * Affects only conversions made after the call, since the tag is read again for every name and
	 * description.
	 */
	public void setRequestedLocale(String locale) {
		this._requestedLocale = locale;
	}
	
	public String getRequestedLocale() {
		return this._requestedLocale;
	}
	
    
	/**
	 * Base step that every other helper reaches first. The declared type, instance namespace and
	 * ontology namespace must be non-null because toString is called on each, while the name and
	 * description may come back null. Properties are appended after the fixed fields.
	 */
	private void setBase(BaseClientObject baseObj, WBaseObject base){
    	base.setId(baseObj.getId());
    	base.setDeclaredType(baseObj.getDeclaredType().toString());
    	base.setDescription(getLocaleSpecificDescription(baseObj));
    	base.setInstanceNamespace(baseObj.getInstanceNamespace().toString());
    	base.setName(getLocaleSpecificName(baseObj));
    	base.setOntologyNamespace(baseObj.getOntologyNamespace().toString());
        copyProperties(baseObj, base);
    }
    
    private String getLocaleSpecificName(BaseClientObject baseObj) {
    	return getLocaleSpecificValue(baseObj.getAllNameStrings());
	}

	private String getLocaleSpecificDescription(BaseClientObject baseObj) {
		return getLocaleSpecificValue(baseObj.getAllDescriptionStrings());
	}
	
	/**
	 * Returns null when the object has no multilingual value. With a tag such as "de" set, the
	 * string is rendered for the ULocale parsed from that tag; with no tag, the no-argument
	 * toString is used.
	 */
	private String getLocaleSpecificValue(MLString multi) {
		
		if (null == multi) {
			return null;
		}
		
		if (null != _requestedLocale) {
			ULocale locale = LocaleUtils.localeForLanguageTag(_requestedLocale);
			return multi.toString(locale);
		}
		return multi.toString();
	}
	
	/**
	 * Copy all of properties from an internal object to the corresponding xml bean representation
	 * @param baseObj
	 * @param xmlObj
	 */
	private void copyProperties(BaseClientObject baseObj, WBaseObject xmlObj){
		// One WAnyProperty is added per value, not per name: a property "color" with two typed
		// values yields two entries both named "color", each with its own type and lexical form,
		// while a name with no values adds nothing.
		Set properties = baseObj.propertyNameSet();
		for(Iterator i = properties.iterator(); i.hasNext();){
			String propName = (String)i.next();
			Collection values = baseObj.getPropertyAsTypedLexicals(propName);
			for(Iterator j = values.iterator(); j.hasNext();){
				TypedLexicalValue value = (TypedLexicalValue)j.next();
				WAnyProperty xmlProp = xmlObj.addNewProperty();
				xmlProp.setName(propName );
				xmlProp.setType(value.getType());
				xmlProp.setStringValue(value.getLexicalForm());
			}
		}
	}

    /**
     * Shared by setSubscriber and the public convertSubscriberAttribute; writes the base fields,
     * then the resource id and value.
     */
    private void setSubscriberAttribute(SubscriberAttribute obj, WSubscriberAttribute xmlSubscriberAttribute) {
            setBase(obj, xmlSubscriberAttribute);
            xmlSubscriberAttribute.setResourceId(obj.getResourceId());
            xmlSubscriberAttribute.setValue(obj.getValue());
    }
    
    /**
     * Each attribute becomes a new nested subscriber-attribute bean, filled by
     * setSubscriberAttribute, in the order the attribute collection iterates.
     */
    private void setSubscriber(BaseSubscriberObject obj,	WSubscriber xmlSubscriber) {
    	setBase(obj, xmlSubscriber);

    	Iterator it = obj.getAttributes().iterator();
    	while (it.hasNext()) {
    		SubscriberAttribute sblrAttr =(SubscriberAttribute)it.next();
            setSubscriberAttribute(sblrAttr, xmlSubscriber.addNewSubscriberAttribute());
    	}
    }

	/**
	 * Middle of the subscriber chain: subscriber fields and attributes come first, then address
	 * and phone fields. Organizations stop at this level, while members continue in setMember.
	 */
	private void setEntity(BaseEntityObject obj, WEntity xmlEntity){
    	setSubscriber(obj, xmlEntity);
    	xmlEntity.setAddressLine1(obj.getAddressLine1());
    	xmlEntity.setAddressLine2(obj.getAddressLine2());
    	xmlEntity.setCity(obj.getCity());
    	xmlEntity.setCountry(obj.getCountry());
    	xmlEntity.setState(obj.getState());
    	xmlEntity.setZipcode(obj.getZipcode());
    	xmlEntity.setWorkNumber(obj.getWorkNumber());
    	xmlEntity.setFaxNumber(obj.getFaxNumber());
    }

	/**
	 * Used both for a role converted on its own and for roles listed under organizations and
	 * users, so nested roles also carry their attributes and the administrator flag.
	 */
	private void setRole(Role obj, WRole xmlObj){
		setSubscriber(obj, xmlObj);
		xmlObj.setAdministrator(obj.isAdmin());
	}
	
	private void setOrganizationInfo(Organization obj, WOrganizationInfo xmlObj){
		setEntity(obj, xmlObj);
	}
	
	/**
	 * Adds personal name and contact numbers on top of setEntity; groups use it unchanged.
	 */
	private void setMember(BaseMemberObject obj, WMember xmlObj){
		setEntity(obj, xmlObj);
		xmlObj.setFirstName(obj.getFirstName());
		xmlObj.setLastName(obj.getLastName());
		xmlObj.setEmailAddress(obj.getEmailAddress());
		xmlObj.setMobileNumber(obj.getMobileNumber());
		xmlObj.setHomeNumber(obj.getHomeNumber());
		xmlObj.setPagerNumber(obj.getPagerNumber());
	}
	
	private void setGroup(Group obj, WGroup xmlObj){
		setMember(obj, xmlObj);
	}

	/**
	 * Shallow user form with the member fields plus the user name and the temporary-password and
	 * disabled flags, without the enrollments, subscriptions and memberships that convertUser
	 * adds.
	 */
	private void setUserInfo(User obj, WUserInfo xmlObj){
		setMember(obj, xmlObj);
		xmlObj.setUserName(obj.getUserId());
		xmlObj.setPasswordTemporary(obj.isPasswordTemporary());
		xmlObj.setDisabled(obj.isDisabled());
	}

	private void setResource(BaseResourceObject obj, WResource xmlObj){
		setBase(obj, xmlObj);
	}
	
	private void setResourceInfo(BaseResourceObject obj, WResourceInfo xmlObj){
		setBase(obj, xmlObj);
	}

	/**
	 * Full subscription: the user in its shallow form, then the enrollment through
	 * convertEnrollment, which writes organization, date and service. The user and the enrollment
	 * must both be non-null, since their fields are read directly.
	 */
	private void setSubscription(Subscription obj, WSubscription xmlObj){
		setBase(obj, xmlObj);
		setUserInfo(obj.getUser(), xmlObj.addNewUser());
		// The calendar is created in the default zone and set to the subscription date, which must
		// be non-null, before it is stored (the getter hands back a copy).
		xmlObj.setSubscriptionDate(calendarAt(obj.getSubscriptionDate()));
		xmlObj.setConfigured(obj.isConfigured());
		convertEnrollment(obj.getEnrollment(), xmlObj.addNewEnrollment());
	}

	/**
	 * The organization is written as info only, so its parent, children, roles and users are not
	 * followed; the service is written as resource info without its channels.
	 */
	private void setEnrollment(Enrollment obj, WEnrollment xmlObj){
		setBase(obj, xmlObj);
		setOrganizationInfo(obj.getOrganization(), xmlObj.addNewOrganization());
		xmlObj.setEnrollmentDate(calendarAt(obj.getEnrollmentDate()));
		setBusinessServiceInfo(obj.getService(), xmlObj.addNewBusinessService());
	}

	/**
	 * Builds a new Calendar on every call in the default time zone and locale, so setSubscription
	 * and setEnrollment never share one instance; a null date fails in setTime.
	 */
	private static Calendar calendarAt(Date date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}

	/**
	 * Shallow subscription for lists under a user: base fields, the configured flag and enrollment
	 * info, but no user and no subscription date.
	 */
	private void setSubscriptionInfo(Subscription obj, WSubscriptionInfo xmlObj){
		setBase(obj, xmlObj);
		xmlObj.setConfigured(obj.isConfigured());
		setEnrollmentInfo(obj.getEnrollment(), xmlObj.addNewEnrollment());
	}
	
	/**
	 * The parent application is written as info, and each channel as a bean holding only base
	 * fields.
	 */
	private void setBusinessService(SubscribableService obj, WBusinessService xmlObj){
		setResource(obj, xmlObj);
		setResourceInfo(obj.getParentApplication(), xmlObj.addNewApplication());
		for(Iterator i = obj.getChannels().iterator(); i.hasNext();){
			Channel channel = (Channel)i.next();
			setSupportedChannel(channel, xmlObj.addNewSupportedChannel());
		}
	}

	private void setSupportedChannel(Channel obj, WChannel xmlObj){
		setBase(obj, xmlObj);
	}
	
	private void setBusinessServiceInfo(BusinessService obj, WBusinessServiceInfo xmlObj){
		setResourceInfo(obj, xmlObj);
	}
	
	/**
	 * Base fields plus the service as info; the organization and date are left to the full
	 * setEnrollment.
	 */
	private void setEnrollmentInfo(Enrollment obj, WEnrollmentInfo xmlObj){
		setBase(obj, xmlObj);
		setBusinessServiceInfo(obj.getService(), xmlObj.addNewBusinessService());
	}

		
	public void convertRole(Role obj, WRole xmlObj){
		setRole(obj, xmlObj);
	}
	
	/**
	 * The organization itself gets its entity fields through setEntity, the same call
	 * setOrganizationInfo makes. A parent is written only when present, but children, roles and
	 * users are iterated without null checks, so those collections must be non-null. Children are
	 * written as info, so nesting stays one level deep.
	 */
	public void convertOrganization(Organization obj, WOrganization xmlObj){
		setEntity(obj, xmlObj);
		if (obj.getParentOrganization() != null) {
			setOrganizationInfo(obj.getParentOrganization(), xmlObj.addNewParentOrganization());
		}
		for(Iterator i = obj.getChildOrganizations().iterator(); i.hasNext();){
			Organization child = (Organization)i.next();
			setOrganizationInfo(child, xmlObj.addNewChildOrganizations());
		}
		for(Iterator i = obj.getRoles().iterator(); i.hasNext();){
			Role role = (Role)i.next();
			setRole(role, xmlObj.addNewProvidesRole());
		}
		for(Iterator i = obj.getUsers().iterator(); i.hasNext();){
			User user = (User)i.next();
			setUserInfo(user, xmlObj.addNewUsers());
		}
	}

	/**
	 * Repeats the shallow user fields from setUserInfo, then appends related lists in a fixed
	 * order: enrollments, subscriptions and organizations as info, groups as full members, and
	 * roles with their attributes.
	 */
	public void convertUser(User obj, WUser xmlObj){
		setMember(obj, xmlObj);
		xmlObj.setUserName(obj.getUserId());
		xmlObj.setPasswordTemporary(obj.isPasswordTemporary());
		xmlObj.setDisabled(obj.isDisabled());
		for(Iterator i = obj.getEnrollments().iterator(); i.hasNext();){
			Enrollment enrollment = (Enrollment)i.next();
			setEnrollmentInfo(enrollment, xmlObj.addNewEnrollments());
		}
		for(Iterator i = obj.getSubscriptions().iterator(); i.hasNext();){
			Subscription subscription = (Subscription)i.next();
			setSubscriptionInfo(subscription, xmlObj.addNewSubscriptions());
		}
		for(Iterator i = obj.getOrganizations().iterator(); i.hasNext();){
			Organization org = (Organization)i.next();
			setOrganizationInfo(org, xmlObj.addNewOrganizations());
		}
		for(Iterator i = obj.getGroups().iterator(); i.hasNext();){
			Group grp = (Group)i.next();
			setGroup(grp, xmlObj.addNewGroups());
		}
		for(Iterator i = obj.getRoles().iterator(); i.hasNext();){
			Role role = (Role)i.next();
			setRole(role, xmlObj.addNewRole());
		}
	}
	
	/**
	 * Applications inside a suite get only base fields, without their services or parent suite.
	 */
	public void convertApplicationSuite(ApplicationSuite obj, WApplicationSuite xmlObj){
		setResource(obj, xmlObj);
		Iterator it = obj.getApplications().iterator();
		while(it.hasNext()){
			setResourceInfo((Application)it.next(), xmlObj.addNewApplications());
		}
	}

	/**
	 * Each element must be an ApplicationSuite or the cast throws ClassCastException; an empty
	 * collection leaves the response unchanged.
	 */
	public void convertApplicationSuites(Collection applicationSuites, ApplicationSuiteResponse xml) {
		for(Iterator i = applicationSuites.iterator(); i.hasNext();){
			convertApplicationSuite((ApplicationSuite)i.next(), xml.addNewApplicationSuites());
		}
	}
	
	public void convertApplication(Application obj, WApplication xmlObj){
		setResource(obj, xmlObj);
		// The parent suite is written before the service list and must be non-null, since setBase
		// reads its fields.
		setResourceInfo(obj.getParentSuite(), xmlObj.addNewApplicationSuite());
		Iterator it = obj.getBusinessServices().iterator();
		while(it.hasNext()){
			BusinessService service = (BusinessService)it.next();
            // access services are left out of the application's service list
            if(!service.getDeclaredType().toString().equalsIgnoreCase(ACCESS_URI))
                setResourceInfo(service, xmlObj.addNewBusinessService());
		}
	}
	
	public void convertApplications(Collection applications, ApplicationResponse xml) {
		for(Iterator i = applications.iterator(); i.hasNext();){
			convertApplication((Application)i.next(), xml.addNewApplications());
		}
	}

	/**
	 * The argument must also be a SubscribableService, or the cast throws ClassCastException
	 * before anything is written.
	 */
	public void convertBusinessService(BusinessService obj, WBusinessService xmlObj){
		setBusinessService((SubscribableService)obj, xmlObj);
	}
	
	public void convertBusinessServices(Collection busServices, BusinessServiceResponse xml) {
		for(Iterator i = busServices.iterator(); i.hasNext();){
			convertBusinessService((BusinessService)i.next(), xml.addNewBusinessServices());
		}
	}

	public void convertEnrollment(Enrollment obj, WEnrollment xmlObj){
		setEnrollment(obj, xmlObj);
	}
	
	public void convertSubscription(Subscription obj, WSubscription xmlObj){
		setSubscription(obj, xmlObj);
	}

	/**
	 * Unlike the other converters, this copies no base fields or properties; only the stereotype
	 * and URI are set.
	 */
	public void convertKnowledgeAsset(KnowledgeAsset obj, WKnowledgeAsset xmlObj){
        xmlObj.setKnowledgeAssetStereotype(obj.getKnowledgeAssetStereotype());
        xmlObj.setKnowledgeAssetUri(obj.getKnowledgeAssetUri());
	}
	
	public void convertKnowledgeAssets(Collection objs, KnowledgeAssetResponse xml) {
		for(Iterator i = objs.iterator(); i.hasNext();){
			convertKnowledgeAsset((KnowledgeAsset)i.next(), xml.addNewKnowledgeAsset());
		}
	}

    public void convertSubscriberAttribute(SubscriberAttribute subscriberAttribute, WSubscriberAttribute xmlSubscriberAttribute) {
        setSubscriberAttribute(subscriberAttribute, xmlSubscriberAttribute);
    }

	/**
	 * Matched against each business service's declared type string, ignoring case, in
	 * convertApplication.
	 */
	private static final String ACCESS_URI = "http://www.webifysolutions.com/2005/10/catalog/service#AccessService";
	/**
	 * Language tag or null; read on every name and description lookup and left unchanged by all
	 * conversions.
	 */
	private String _requestedLocale;
}
