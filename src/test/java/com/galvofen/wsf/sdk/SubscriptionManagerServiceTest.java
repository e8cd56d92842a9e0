/*
 * Exercises the subscription manager endpoint: which business services a user's subscriptions
 * grant, subscribing and unsubscribing, and how a governance conflict is reported. One SdkHost
 * serves the whole class, so state one test leaves behind is visible to the tests after it.
 * subscribeAndUnsubscribe ends with bob unsubscribed again, and the governed commit in the
 * conflict test stays in the host. Requests go out as XMLBeans documents; granted and bob wrap the
 * two lookups the tests repeat. grantedServicesCachedPerLanguage bypasses SOAP and calls the
 * service bean directly so it can observe the cache.
 */
package com.galvofen.wsf.sdk;

import static com.galvofen.wsf.sdk.SdkHost.NS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import apphost.Launcher;

import com.galvofen.fabric.xml.soap11.SOAPConstants;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.modelstore.DocumentAccess;
import com.galvofen.wsf.modelstore.GovernedCommitInfo;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.modelstore.SessionMode;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.schema.sdk.WChannel;
import com.galvofen.wsf.schema.sdk.WChannelAction;
import com.galvofen.wsf.schema.sdk.WSubscriptionInfo;
import com.galvofen.wsf.schema.sdk.WUser;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserRequestDocument;
import com.galvofen.wsf.schema.sdk.subscriber.GetUserResponseDocument;
import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.GrantedServicesResponseDocument;
import com.galvofen.wsf.schema.sdk.subscription.SubscribeRequest;
import com.galvofen.wsf.schema.sdk.subscription.SubscribeRequestDocument;
import com.galvofen.wsf.schema.sdk.subscription.UnsubscribeRequestDocument;
import com.galvofen.wsf.sdk.subscription.impl.GrantedServicesService;

import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.soapfabric.core.SOAPFaultException;

/**
 * The SDK subscription manager service through its SOAP endpoint: the services a user's
 * subscriptions grant, with the channel actions the policies allow; subscribing and
 * unsubscribing, a governance conflict coming back as a SOAP fault.
 */
public class SubscriptionManagerServiceTest {

    /**
     * Shared host for all tests; created once in start and closed in stop.
     */
    private static SdkHost sdk;

    @BeforeClass
    public static void start() throws Exception {
        sdk = new SdkHost();
    }

    @AfterClass
    public static void stop() {
        sdk.close();
    }

    /**
     * Asks for the services the user's subscriptions grant, always with language en, and returns
     * the reply's business services; an empty array means nothing is granted.
     */
    private static WBusinessService[] granted(String user) throws Exception {
        GrantedServicesRequestDocument req = GrantedServicesRequestDocument.Factory.newInstance();
        req.addNewGrantedServicesRequest().setUserId(NS + user);
        // The language is part of the request, and the cache test shows results are held
        // separately per language.
        req.getGrantedServicesRequest().setLang("en");
        return ((GrantedServicesResponseDocument) sdk.call(Launcher.SUBSCRIPTION_MANAGER_PATH, req))
            .getGrantedServicesResponse().getBusinessServicesArray();
    }

    /**
     * alice's two subscriptions to the stock quote service, over the web and over the mobile
     * channel: each channel keeps the actions its policy grants (viewing, not trading; alerts).
     */
    @Test
    public void grantedServicesKeepOnlyGrantedActionsOfEveryChannel() throws Exception {
        WBusinessService[] services = granted("alice");
        assertEquals(1, services.length);
        assertEquals(NS + "stockQuote", services[0].getId());
        assertEquals(NS + "quotes", services[0].getApplication().getId());
        // TreeMaps keep keys sorted, so the toString below comes out in a fixed order and compares
        // as one string.
        Map<String, String> actions = new TreeMap<String, String>();
        Map<String, WChannelAction> byId = new TreeMap<String, WChannelAction>();
        for (WChannel channel : services[0].getSupportedChannelArray()) {
            for (WChannelAction action : channel.getActionArray()) {
                // Keyed by action id, valued as channel name/action name; an action id seen on two
                // channels would keep only the last one visited.
                actions.put(action.getId(), channel.getName() + "/" + action.getName());
                byId.put(action.getId(), action);
            }
        }
        // Exactly two actions must remain across both channels; any further action on either
        // channel would appear in this string and fail the match.
        assertEquals("{" + NS + "alert=Mobile/Alert, " + NS + "view=Web/View}", actions.toString());
        // The kept view action still carries its component URI and its first action role.
        assertEquals("urn:quotes:view", byId.get(NS + "view").getComponentUri());
        assertEquals("Developer", byId.get(NS + "view").getActionRoleArray(0));
        // bob has no subscription at this point, so nothing is granted.
        assertEquals(0, granted("bob").length);
    }

    /** A user's results in one language stay cached when another language is asked for. */
    @Test
    public void grantedServicesCachedPerLanguage() throws Exception {
        // Takes the service bean from the host and calls it without SOAP, so the returned arrays
        // can be compared by identity.
        GrantedServicesService service = (GrantedServicesService) sdk.sdkBean("sdk.grantedServicesService");
        WBusinessService[] en = service.getGrantedServices(NS + "alice", "en");
        service.getGrantedServices(NS + "alice", "fr");
        // assertSame, not assertEquals: the third call must return the very array from the first,
        // showing the fr request neither evicted nor replaced the en entry for alice.
        assertSame(en, service.getGrantedServices(NS + "alice", "en"));
    }

    @Test
    public void subscribeAndUnsubscribe() throws Exception {
        SubscribeRequestDocument sub = SubscribeRequestDocument.Factory.newInstance();
        SubscribeRequest req = sub.addNewSubscribeRequest();
        req.setUserId(NS + "bob");
        // Only a non-null reply is checked here; the effect of the subscribe is read back through
        // the subscriber manager.
        req.setEnrollmentId(NS + "acmeQuotes");
        assertNotNull(sdk.call(Launcher.SUBSCRIPTION_MANAGER_PATH, sub));
        WSubscriptionInfo[] subscriptions = bob().getSubscriptionsArray();
        assertEquals(1, subscriptions.length);
        assertEquals(NS + "acmeQuotes", subscriptions[0].getEnrollment().getId());
        // If bob's empty result was already cached for en by an earlier test, getting one service
        // now shows that entry is not served after the subscribe.
        assertEquals(1, granted("bob").length);

        UnsubscribeRequestDocument unsub = UnsubscribeRequestDocument.Factory.newInstance();
        // Unsubscribe works by subscription id, taken from the read-back, not by enrollment id.
        unsub.addNewUnsubscribeRequest().setSubscriptionId(subscriptions[0].getId());
        sdk.call(Launcher.SUBSCRIPTION_MANAGER_PATH, unsub);
        assertEquals(0, bob().getSubscriptionsArray().length);
    }

    /**
     * A subscription that an unpublished change set of another user holds can't be ended: the
     * conflict comes back as a soap:Server fault.
     */
    @Test
    public void governanceConflictIsAServerFault() throws Exception {
        // Takes the governance document access straight from the host and opens a separate session
        // that acts for a different user.
        DocumentAccess working = (DocumentAccess) sdk.host().getBean("governanceDocumentAccess");
        // SAVE_ENABLES_COMMIT lets the save below be followed by a governedCommit in the same
        // session.
        InstanceAccess other = working.asModelAccess().createSession(-1L,
            SessionMode.SAVE_ENABLES_COMMIT, null);
        // Loads aliceMobile, changes its label and saves it, so the session holds a change on that
        // subscription.
        IThing held = other.createLoadOperation(java.net.URI.create(NS + "aliceMobile")).load();
        held.setLabel("held");
        other.save(held);
        // Committing under the user other leaves the change unpublished, which holds aliceMobile
        // for that user.
        GovernedCommitInfo unpublished = new GovernedCommitInfo();
        unpublished.setUser("other");
        other.governedCommit(unpublished);

        UnsubscribeRequestDocument unsub = UnsubscribeRequestDocument.Factory.newInstance();
        unsub.addNewUnsubscribeRequest().setSubscriptionId(NS + "aliceMobile");
        // fail throws AssertionError, which the SOAPFaultException catch does not swallow, so a
        // call that succeeds still fails the test.
        try {
            sdk.call(Launcher.SUBSCRIPTION_MANAGER_PATH, unsub);
            fail("no conflict");
        } catch (SOAPFaultException e) {
            // Only the fault code is checked: it must be the server code, not the client one.
            assertEquals(SOAPConstants.FAULT_CODE_SERVER, e.getFault().getFaultCode());
        }
    }

    /**
     * Reads bob through the subscriber manager path, not the subscription one, because the user
     * record carries the subscriptions.
     */
    private static WUser bob() throws Exception {
        GetUserRequestDocument req = GetUserRequestDocument.Factory.newInstance();
        req.addNewGetUserRequest().setId(NS + "bob");
        return ((GetUserResponseDocument) sdk.call(Launcher.SUBSCRIBER_MANAGER_PATH, req))
            .getGetUserResponse().getUser();
    }
}
