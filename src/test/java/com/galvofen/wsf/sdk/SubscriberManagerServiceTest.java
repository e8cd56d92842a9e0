/*
 * Drives the subscriber manager endpoint with XMLBeans request documents and checks the typed
 * replies against the fixture data the shared SdkHost serves. One SdkHost is started before the
 * first test and closed after the last, so every test talks to the same host. State written by one
 * test, such as the attribute added to bob, stays in the host for any test that runs after it.
 * Each round trip goes through call, and the caller casts the reply to the response document that
 * pairs with its request.
 */
package com.galvofen.wsf.sdk;

import static com.galvofen.wsf.sdk.SdkHost.NS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import apphost.Launcher;

import com.galvofen.wsf.client.enrollment.Subscription;
import com.galvofen.wsf.schema.sdk.WOrganization;
import com.galvofen.wsf.schema.sdk.WSubscriberAttribute;
import com.galvofen.wsf.schema.sdk.WSubscription;
import com.galvofen.wsf.schema.sdk.WUser;
import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeRequest;
import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.AddSubscriberAttributeResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromEmailResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.FindUserFromUserNameResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetOrganizationRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetOrganizationResponseDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserResponseDocument;
import com.galvofen.wsf.sdk.mapper.impl.Internal2XmlMapper;
import com.ibm.ws.fabric.client.ClientAdapterAccess;

import org.apache.xmlbeans.XmlObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SDK subscriber manager service through its SOAP endpoint: users by name, e-mail and id,
 * organizations by id, subscriber attributes; the mapper's dates.
 */
public class SubscriberManagerServiceTest {

    /**
     * Shared by all tests in the class; set in start and released in stop.
     */
    private static SdkHost sdk;

    /**
     * Runs once before the first test, so the host is started once per class rather than once per
     * test.
     */
    @BeforeClass
    public static void start() throws Exception {
        sdk = new SdkHost();
    }

    @AfterClass
    public static void stop() {
        sdk.close();
    }

    /**
     * Posts the request to the subscriber manager path and returns the reply as a plain XmlObject;
     * a cast to the wrong response document type fails with ClassCastException.
     */
    private static XmlObject call(XmlObject request) throws Exception {
        return sdk.call(Launcher.SUBSCRIBER_MANAGER_PATH, request);
    }

    /** The user's details, roles and subscriptions, whichever way the user is found. */
    @Test
    public void usersByNameEmailAndId() throws Exception {
        // Looks the user up by bare user name; the id that comes back is the namespace-prefixed
        // form NS + name.
        FindUserFromUserNameRequestDocument byName = FindUserFromUserNameRequestDocument.Factory.newInstance();
        byName.addNewFindUserFromUserNameRequest().setUserName("alice");
        WUser alice = ((FindUserFromUserNameResponseDocument) call(byName))
            .getFindUserFromUserNameResponse().getUser();
        assertEquals(NS + "alice", alice.getId());
        assertEquals("alice", alice.getUserName());
        assertEquals("555-0100", alice.getMobileNumber());
        assertEquals("555-0199", alice.getHomeNumber());
        // Only the first role is checked, so the assertion holds whether alice has one role or
        // several.
        assertEquals(NS + "aliceDeveloper", alice.getRoleArray(0).getId());
        // Two subscriptions are expected, but only the first one's business service is compared,
        // so this also depends on the order the service returns them in.
        assertEquals(2, alice.getSubscriptionsArray().length);
        assertEquals(NS + "stockQuote",
            alice.getSubscriptionsArray(0).getEnrollment().getBusinessService().getId());

        FindUserFromEmailRequestDocument byEmail = FindUserFromEmailRequestDocument.Factory.newInstance();
        byEmail.addNewFindUserFromEmailRequest().setEmailAddress("alice@example.org");
        assertEquals(NS + "alice", ((FindUserFromEmailResponseDocument) call(byEmail))
            .getFindUserFromEmailResponse().getUser().getId());
        // Reuses the same request document with only the address changed; an unknown address must
        // give a response without a user element, not a SOAP fault, hence isSetUser rather than a
        // null check.
        byEmail.getFindUserFromEmailRequest().setEmailAddress("nobody@example.org");
        assertFalse(((FindUserFromEmailResponseDocument) call(byEmail))
            .getFindUserFromEmailResponse().isSetUser());

        // By id the full NS-prefixed id is sent, not the bare user name.
        GetUserRequestDocument byId = GetUserRequestDocument.Factory.newInstance();
        byId.addNewGetUserRequest().setId(NS + "bob");
        assertEquals("bob", ((GetUserResponseDocument) call(byId)).getGetUserResponse().getUser()
            .getUserName());
    }

    @Test
    public void organizationById() throws Exception {
        GetOrganizationRequestDocument req = GetOrganizationRequestDocument.Factory.newInstance();
        req.addNewGetOrganizationRequest().setId(NS + "acme");
        WOrganization acme = ((GetOrganizationResponseDocument) call(req))
            .getGetOrganizationResponse().getOrganization();
        assertEquals("Acme", acme.getName());
        // Counts the organization's provided roles without checking which roles they are.
        assertEquals(2, acme.getProvidesRoleArray().length);
    }

    /** The mapper gives a subscription and its enrollment their stored dates. */
    @Test
    public void subscriptionAndEnrollmentDates() throws Exception {
        // Skips SOAP: takes the client adapter bean from the host and maps the stored subscription
        // straight into its XML form.
        ClientAdapterAccess access = (ClientAdapterAccess) sdk.sdkBean("client.adapterAccess");
        Subscription subscription = access.getAuthorizationAdmin().getSubscription(NS + "aliceWeb");
        WSubscription xml = WSubscription.Factory.newInstance();
        // The mapper fills the given empty WSubscription in place, using the language code en.
        new Internal2XmlMapper("en").convertSubscription(subscription, xml);
        // Calendar.getTime turns the XML dateTime back into a Date, so it compares by instant with
        // the stored Date.
        assertEquals(subscription.getSubscriptionDate(), xml.getSubscriptionDate().getTime());
        assertEquals(subscription.getEnrollment().getEnrollmentDate(),
            xml.getEnrollment().getEnrollmentDate().getTime());
        // Besides matching the stored value, the mapped date must equal this fixed
        // epoch-millisecond value, so a change in the stored fixture date also fails the test.
        assertEquals(1580515200000L, xml.getSubscriptionDate().getTimeInMillis());
    }

    @Test
    public void addSubscriberAttribute() throws Exception {
        // Adds an attribute for bob on the stockQuote resource and expects the reply to echo the
        // resource and value along with an id.
        AddSubscriberAttributeRequestDocument req = AddSubscriberAttributeRequestDocument.Factory.newInstance();
        AddSubscriberAttributeRequest attr = req.addNewAddSubscriberAttributeRequest();
        attr.setSubscriberId(NS + "bob");
        attr.setResourceId(NS + "stockQuote");
        attr.setValue("gold");
        WSubscriberAttribute added = ((AddSubscriberAttributeResponseDocument) call(req))
            .getAddSubscriberAttributeResponse().getAttribute();
        assertEquals(NS + "stockQuote", added.getResourceId());
        assertEquals("gold", added.getValue());

        GetUserRequestDocument byId = GetUserRequestDocument.Factory.newInstance();
        byId.addNewGetUserRequest().setId(NS + "bob");
        // Reads bob back through a separate GetUser call; matching ids shows the read sees the
        // stored attribute, and taking index 0 assumes bob had no attribute before this test.
        WSubscriberAttribute read = ((GetUserResponseDocument) call(byId)).getGetUserResponse()
            .getUser().getSubscriberAttributeArray(0);
        assertEquals(added.getId(), read.getId());
        assertEquals("gold", read.getValue());
    }
}
