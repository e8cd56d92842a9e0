/*
 * Serves three subscription operations: listing a user's granted services, subscribing a user to
 * an enrollment, and deleting a subscription. Granted services come from GrantedServicesService.
 * Subscriptions are read, saved and deleted through the AuthorizationAdmin and UserAdmin that
 * afterPropertiesSet takes from the adapter provider, so it must run before subscribe or
 * unsubscribe. After a save or delete, a non-null message from GovernanceConflictUtil turns the
 * reply into a server SOAP fault instead of a response document.
 */
package com.galvofen.wsf.sdk.subscription.impl;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.client.ClientAdapterAccess;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.client.enrollment.AuthorizationAdmin;
import com.galvofen.wsf.client.enrollment.Enrollment;
import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.client.resource.Channel;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.client.subscriber.Role;
import com.galvofen.wsf.client.subscriber.User;
import com.galvofen.wsf.client.subscriber.UserAdmin;
import com.galvofen.fabric.xml.soap11.SOAPConstants;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.spring.EngineSubsystem;
import com.galvofen.wsf.modelstore.adapter.GovernanceConflictUtil;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesResponse;
import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesResponseDocument;
import com.galvofen.wsf.schema.sdk.subscription.SubscribeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.SubscribeResponseDocument;
import com.galvofen.wsf.schema.sdk.subscription.UnsubscribeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.UnsubscribeResponseDocument;
import com.galvofen.wsf.sdk.subscription.SubscriptionException;
import com.galvofen.wsf.sdk.subscription.remote.SubscriptionManagerService;

import java.util.Iterator;

import org.soapfabric.core.SOAPFault;
import org.soapfabric.core.SOAPFaultException;
import org.springframework.beans.factory.InitializingBean;

public class SubscriptionManagerServiceImpl implements SubscriptionManagerService,
    InitializingBean {

  private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

  private ClientAdapterAccess _adapterProvider;
  private AuthorizationAdmin _authorizationAdmin;
  private UserAdmin _userAdmin;

  private EngineSubsystem _engine;

  private GrantedServicesService _grantedServicesService;

  /**
   * Spring runs this after the setters. It fails startup if the adapter provider, either admin the
   * provider supplies, or GrantedServicesService is missing. The admins are then taken from the
   * adapter provider, replacing any UserAdmin passed to setUserAdmin.
   */
  public void afterPropertiesSet() throws Exception {
    if (null == _adapterProvider) {
      throw new IllegalStateException("AdapterProvider is null");
    }

    if (null == _adapterProvider.getAuthorizationAdmin()) {
      throw new IllegalStateException("AuthorizationAdmin admin is null");
    }

    if (null == _adapterProvider.getUserAdmin()) {
      throw new IllegalStateException("UserAdmin is null");
    }

    if (null == _grantedServicesService) {
      throw new IllegalStateException("GrantedServicesService is unavailable");
    }

    _authorizationAdmin = _adapterProvider.getAuthorizationAdmin();
    _userAdmin = _adapterProvider.getUserAdmin();
  }

  public void setGrantedServicesService(GrantedServicesService grantedServicesService) {
    _grantedServicesService = grantedServicesService;
  }

  public void setEngine(EngineSubsystem engine) {
    _engine = engine;
  }

  public void setUserAdmin(UserAdmin userAdmin) {
    _userAdmin = userAdmin;
  }

  /**
   * PolicyException is caught before the general catch so it gets its own message; every other
   * exception is wrapped as it is.
   */
  public GrantedServicesResponseDocument getGrantedServices(GrantedServicesRequestDocument doc)
      throws SubscriptionException {

    try {
      String lang = doc.getGrantedServicesRequest().getLang();
      String userId = doc.getGrantedServicesRequest().getUserId();

      GrantedServicesResponseDocument reply = GrantedServicesResponseDocument.Factory
          .newInstance();
      GrantedServicesResponse body = reply.addNewGrantedServicesResponse();
      WBusinessService[] grantedServices = _grantedServicesService.getGrantedServices(userId, lang);

      body.setBusinessServicesArray(grantedServices);
      return reply;

    } catch (PolicyException e) {
      throw new SubscriptionException("Policy exception while reading granted user subscriptions", e);

    } catch (Exception e) {
      throw new SubscriptionException(e);
    }
  }

  /**
   * Builds a subscription for the given user and enrollment, using the enrolled service's first
   * channel and the user's first role. Any failure in lookup, selection or save becomes a
   * SubscriptionException, including the IllegalStateException for a missing channel or role.
   */
  public SubscribeResponseDocument subscribe(SubscribeRequestDocument doc)
      throws SubscriptionException {
    String userId = doc.getSubscribeRequest().getUserId();
    String enrollmentId = doc.getSubscribeRequest().getEnrollmentId();

    try {
      Enrollment enrollment = _authorizationAdmin.getEnrollment(enrollmentId);
      User user = _userAdmin.getUser(userId);

      Subscription sub = _authorizationAdmin.newSubscription();
      sub.setUser(user);
      sub.setEnrollment(enrollment);
      sub.setChannel(getOneChannel(enrollment));
      sub.setRole(getRole(user));
      _authorizationAdmin.saveSubscription(sub);
    } catch (Exception e) {
      throw new SubscriptionException(e);
    }

    // Checked outside the try, so the fault reaches the caller as a SOAPFaultException rather than
    // being wrapped in SubscriptionException. The save has already been attempted when this check
    // runs.
    String exception = GovernanceConflictUtil.getException();
    if (exception != null) {
      throw makeSOAPFaultException(exception);
    } else {
      SubscribeResponseDocument reply = SubscribeResponseDocument.Factory.newInstance();
      reply.addNewSubscribeResponse();
      return reply;
    }
  }

  /**
   * The role used is whichever one the iterator of the user's roles yields first, so with several
   * roles the choice follows that collection's order. A user with no roles is rejected.
   */
  private Role getRole(User user) {
    Iterator it = user.getRoles().iterator();
    if (it.hasNext()) {
      return (Role) it.next();
    } else {
      throw new IllegalStateException("User does not have any role :" + user.getId());
    }
  }

  /**
   * Follows the same rule as getRole: the first channel the service's iterator returns is used,
   * and a service with no channels is rejected.
   */
  private Channel getOneChannel(Enrollment enrollment) {
    SubscribableService service = enrollment.getService();
    Iterator channels = service.getChannels().iterator();
    if (channels.hasNext()) {
      return (Channel) channels.next();
    } else {
      throw new IllegalStateException("Found no channel(s) for enrolled service");
    }
  }

  /**
   * Looks up the subscription by id and deletes it. A failed lookup or delete becomes a
   * SubscriptionException, while a conflict message reported afterwards becomes a SOAP fault, as
   * in subscribe.
   */
  public UnsubscribeResponseDocument unsubscribe(UnsubscribeRequestDocument doc)
      throws SubscriptionException {
    String subId = doc.getUnsubscribeRequest().getSubscriptionId();
    try {
      Subscription sub = _authorizationAdmin.getSubscription(subId);
      _authorizationAdmin.deleteSubscription(sub);
    } catch (Exception e) {
      throw new SubscriptionException(e);
    }

    String exception = GovernanceConflictUtil.getException();
    if (exception != null) {
      throw makeSOAPFaultException(exception);
    } else {
      UnsubscribeResponseDocument reply = UnsubscribeResponseDocument.Factory.newInstance();
      reply.addNewUnsubscribeResponse();
      return reply;
    }
  }

  /**
   * The conflict message becomes the fault string under the server fault code.
   */
  private SOAPFaultException makeSOAPFaultException(String exception) {
    SOAPFault fault = new SOAPFault(SOAPConstants.FAULT_CODE_SERVER, exception, null);
    return new SOAPFaultException(fault);
  }

  public void setAdapterProvider(ClientAdapterAccess adapterProvider) {
    _adapterProvider = adapterProvider;
  }
}
