/*
 * Serves remote user and organization queries, and the adding of subscriber attributes, over XML
 * request and response documents. After the adapter provider is injected, afterPropertiesSet
 * checks the user and organization admins and caches them for the other methods to share. Each
 * call reads fields from its request, asks an admin for the internal object, and has an
 * Internal2XmlMapper write that object into a new response document. The lookup methods build the
 * mapper from the request's language and wrap failures during lookup and conversion in
 * SubscriberException.
 */
package com.galvofen.wsf.sdk.subscriber.impl;

import com.ibm.ws.fabric.client.ClientAdapterAccess;
import com.galvofen.wsf.client.subscriber.OrgAdmin;
import com.galvofen.wsf.client.subscriber.Organization;
import com.galvofen.wsf.client.subscriber.SubscriberAttribute;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailResponse;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameResponse;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetOrganizationRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetOrganizationResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserResponseDocument;
import com.galvofen.wsf.sdk.mapper.impl.Internal2XmlMapper;
import com.galvofen.wsf.sdk.subscriber.SubscriberException;
import com.galvofen.wsf.sdk.subscriber.remote.SubscriberManagerService;

import org.springframework.beans.factory.InitializingBean;

/**
 * Implementation of an XML-enabled remote access to subscriber manager.
 */
public class SubscriberManagerServiceImpl implements SubscriberManagerService, InitializingBean {

    /**
     * Must be injected before afterPropertiesSet, which rejects a null provider with
     * IllegalStateException.
     */
    private ClientAdapterAccess _adapterProvider;

    /**
     * Cached once by afterPropertiesSet and null until it has run.
     */
    private UserAdmin _userAdmin;
    private OrgAdmin _orgAdmin;

    /**
     * Both admins are checked before either is assigned, so a failed check leaves both fields
     * unset and Spring stops creating the bean.
     */
    public void afterPropertiesSet() throws Exception {
        if (null == _adapterProvider) {
            throw new IllegalStateException("AdapterProvider is null");
        }
        if( null== _adapterProvider.getUserAdmin()){
            throw new IllegalStateException( "UserAdmin is null");
        }
        if( null == _adapterProvider.getOrgAdmin()){
            throw new IllegalStateException( "OrgAdmin is null");
        }
        _userAdmin = _adapterProvider.getUserAdmin();
        _orgAdmin =  _adapterProvider.getOrgAdmin();
    }

    /**
     * A username with no matching user is not treated as an error: the response comes back without
     * a user child.
     */
    public FindUserFromUserNameResponseDocument findUserFromUserName(
            FindUserFromUserNameRequestDocument doc) throws SubscriberException {
        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getFindUserFromUserNameRequest().getLang());
        try {
            User user = _userAdmin.findUserFromUsername(doc.getFindUserFromUserNameRequest().getUserName());
            FindUserFromUserNameResponseDocument reply = FindUserFromUserNameResponseDocument.Factory.newInstance();
            FindUserFromUserNameResponse resp = reply.addNewFindUserFromUserNameResponse();
            // The user element is added only for a found user, so callers tell "not found" from a
            // match by checking whether the child exists.
            if (user != null) mapper.convertUser(user, resp.addNewUser());
            return reply;
        } catch (Exception e) {
            throw new SubscriberException(e);
        }
    }

    /**
     * Same shape as findUserFromUserName, but keyed on the email address; an unmatched address
     * likewise yields a response with no user child.
     */
    public FindUserFromEmailResponseDocument findUserFromEmail(
            FindUserFromEmailRequestDocument doc) throws SubscriberException {
        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getFindUserFromEmailRequest().getLang());
        try {
            User user = _userAdmin.findUserFromEmail(doc.getFindUserFromEmailRequest().getEmailAddress());
            FindUserFromEmailResponseDocument reply = FindUserFromEmailResponseDocument.Factory.newInstance();
            FindUserFromEmailResponse resp = reply.addNewFindUserFromEmailResponse();
            if (user != null) mapper.convertUser(user, resp.addNewUser());
            return reply;
        } catch (Exception e) {
            throw new SubscriberException(e);
        }
    }

    /**
     * Creates the user element unconditionally and hands the admin's result straight to the
     * mapper, without the not-found branch the find methods use.
     */
    public GetUserResponseDocument getUser(GetUserRequestDocument doc) throws SubscriberException {
        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getGetUserRequest().getLang());
        try {
            User user = _userAdmin.getUser(doc.getGetUserRequest().getId());
            GetUserResponseDocument reply = GetUserResponseDocument.Factory.newInstance();
            mapper.convertUser(user, reply.addNewGetUserResponse().addNewUser());
            return reply;
        } catch (Exception e) {
            throw new SubscriberException(e);
        }
    }

    /**
     * Same flow as getUser, for one organization looked up by id through the organization admin.
     */
    public GetOrganizationResponseDocument getOrganization(GetOrganizationRequestDocument doc) throws SubscriberException {
        Internal2XmlMapper mapper = new Internal2XmlMapper(doc.getGetOrganizationRequest().getLang());
        try {
            Organization org = _orgAdmin.getOrganization(doc.getGetOrganizationRequest().getId());
            GetOrganizationResponseDocument reply = GetOrganizationResponseDocument.Factory.newInstance();
            mapper.convertOrganization(org, reply.addNewGetOrganizationResponse().addNewOrganization());
            return reply;
        } catch (Exception e) {
            throw new SubscriberException(e);
        }
    }
    
    /**
     * Declares no checked exception and has no try block, so an exception from the admin or the
     * mapper reaches the caller as it is rather than as a SubscriberException. The mapper here is
     * built without a language.
     */
    public AddSubscriberAttributeResponseDocument addAttribute(AddSubscriberAttributeRequestDocument doc) {
    	Internal2XmlMapper mapper = new Internal2XmlMapper();
		String subscriberId = doc.getAddSubscriberAttributeRequest().getSubscriberId();
		String resourceId = doc.getAddSubscriberAttributeRequest().getResourceId();
		String value = doc.getAddSubscriberAttributeRequest().getValue();
		// The attribute object the admin returns for this subscriber, resource and value is what
		// gets mapped into the response's attribute element.
		SubscriberAttribute subscriberAttribute = _userAdmin.addSubscriberAttribute(subscriberId, resourceId, value);
		AddSubscriberAttributeResponseDocument reply = AddSubscriberAttributeResponseDocument.Factory.newInstance();
		mapper.convertSubscriberAttribute(subscriberAttribute, reply.addNewAddSubscriberAttributeResponse().addNewAttribute());
		return reply;
	}

    /**
     * Setter used for Spring injection; it must be called before afterPropertiesSet.
     */
    public void setAdapterProvider(ClientAdapterAccess adapterProvider) {
        _adapterProvider = adapterProvider;
    }
}
