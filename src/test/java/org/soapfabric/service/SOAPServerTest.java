/*
 * Starts a SOAPServer on a free local port before each test, with one poll service at
 * /services/poll and one user, and stops it after. Each test posts a SOAP request through
 * HttpTransport with basic authentication and checks how it ends. The service answers with the
 * caller's principal name and the requested version, and throws a SOAPFaultException for a
 * negative version, which reaches the client as a fault with the same code and string. Wrong
 * credentials come back as an HttpException, and a body element that matches no operation as a
 * client fault.
 */
package org.soapfabric.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseMessage;
import com.galvofen.fabric.catalog.replication.schema.StatusMessage;
import com.galvofen.fabric.xml.soap11.SOAPConstants;

import java.util.Date;

import javax.xml.namespace.QName;

import org.apache.commons.httpclient.HttpException;
import org.apache.xmlbeans.XmlCalendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.soapfabric.client.support.StaticEndpointLocator;
import org.soapfabric.client.transport.HttpTransport;
import org.soapfabric.core.SOAPFault;
import org.soapfabric.core.SOAPFaultException;
import org.soapfabric.core.SOAPMessage;
import org.soapfabric.core.SOAPMessageImpl;
import org.soapfabric.core.io.Base64;
import org.w3c.dom.Document;

/**
 * A service bound to an endpoint on a free local port answers through HttpTransport, the way the
 * remote catalog replicator calls the replication poll service.
 */
public class SOAPServerTest {

    /**
     * The test compares the whole QName, namespace included, with the fault code the client
     * receives.
     */
    private static final QName MY_FAULT = new QName("urn:test", "Refused", "t");

    /** Answers a poll with the caller's name; a negative version is refused with a fault. */
    public static class PollService {
        public PollResponseDocument pollChanges(PollRequestDocument req) {
            // The requested version decides the outcome: 7 gives a success, -1 the fault below.
            long since = req.getPollRequest().getSinceVersion().getVersionNumber();
            if (since < 0) {
                throw new SOAPFaultException(new SOAPFault(MY_FAULT, "negative version " + since, null));
            }
            PollResponseDocument doc = PollResponseDocument.Factory.newInstance();
            PollResponseMessage res = doc.addNewPollResponse();
            res.addNewStatus().setType(StatusMessage.Type.SUCCESS);
            // SOAPRequest.getCurrent() is the request being served, and its principal is the user
            // who authenticated, alice in these tests.
            res.getStatus().setDescription(SOAPRequest.getCurrent().getUserPrincipal().getName());
            // The version goes back as text in the cookie: 7 gives "7".
            res.setCookie(String.valueOf(since));
            return doc;
        }
    }

    private SOAPServer _server;
    private String _url;

    @Before
    public void startServer() throws Exception {
        // Port 0 takes any free port; the URL is built after start from the port the server
        // reports.
        _server = new SOAPServer("localhost", 0);
        _server.addService("/services/poll", new PollService());
        // The only account; any other user or password is refused.
        _server.addUser("alice", "secret");
        _server.start();
        _url = "http://localhost:" + _server.getPort() + "/services/poll";
    }

    @After
    public void stopServer() {
        _server.stop();
    }

    private SOAPMessage call(long since, String user, String password) throws Exception {
        PollRequestDocument req = PollRequestDocument.Factory.newInstance();
        req.addNewPollRequest().addNewSinceVersion().setVersionNumber(since);
        // A fixed time, the epoch; pollChanges never reads it.
        req.getPollRequest().setLastChecked(new XmlCalendar(new Date(0)));
        SOAPMessage request = new SOAPMessageImpl();
        request.setMimeHeader("Content-Type", "text/xml");
        // Basic authentication: Base64 of the UTF-8 bytes of user:password, such as alice:secret.
        request.setMimeHeader("Authorization",
            "Basic " + Base64.encodeBytes((user + ":" + password).getBytes("UTF-8")));
        // newDomNode of an XMLBeans document gives a Document; its root element, pollRequest,
        // becomes the body.
        request.addBodyElement(((Document) req.newDomNode()).getDocumentElement());
        SOAPMessage response = new SOAPMessageImpl();
        // The answer is written into response; refusals and faults come out of post as exceptions,
        // as the tests below expect.
        HttpTransport.post(new StaticEndpointLocator(_url), request, response);
        return response;
    }

    @Test
    public void operationAnswersWithTheCallersPrincipal() throws Exception {
        SOAPMessage response = call(7, "alice", "secret");
        // The first body element is the pollResponse element, parsed back into an XMLBeans
        // document.
        PollResponseMessage res = PollResponseDocument.Factory.parse(response.getFirstBodyElement()).getPollResponse();
        assertSame(StatusMessage.Type.SUCCESS, res.getStatus().getType());
        assertEquals("alice", res.getStatus().getDescription());
        assertEquals("7", res.getCookie());
    }

    @Test
    public void wrongCredentialsGiveUnauthorized() throws Exception {
        try {
            call(7, "alice", "wrong");
            fail();
        } catch (HttpException e) {
            // The exception carries the HTTP status text of the refused call.
            assertEquals("Unauthorized", e.getMessage());
        }
    }

    @Test
    public void soapFaultExceptionComesBackAsFault() throws Exception {
        try {
            call(-1, "alice", "secret");
            fail();
        } catch (SOAPFaultException e) {
            assertEquals(MY_FAULT, e.getFault().getFaultCode());
            assertEquals("negative version -1", e.getFault().getFaultString());
        }
    }

    @Test
    public void unknownBodyElementIsAClientFault() throws Exception {
        SOAPMessage request = new SOAPMessageImpl();
        // The body is a pollResponse element, which no method of the service takes as its
        // parameter.
        request.addBodyElement(((Document) PollResponseDocument.Factory.newInstance().addNewPollResponse()
            .getDomNode().getOwnerDocument()).getDocumentElement());
        request.setMimeHeader("Authorization", "Basic " + Base64.encodeBytes("alice:secret".getBytes("UTF-8")));
        try {
            HttpTransport.post(new StaticEndpointLocator(_url), request, new SOAPMessageImpl());
            fail();
        } catch (SOAPFaultException e) {
            // An unmatched body is the caller's error, so the fault code is the standard SOAP 1.1
            // Client code.
            assertEquals(SOAPConstants.FAULT_CODE_CLIENT, e.getFault().getFaultCode());
        }
    }
}
