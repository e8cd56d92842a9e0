/*
 * Sends one DOM element as the body of a SOAP message by HTTP POST to the configured URL and
 * returns the first body element of the reply. Each non-null request gets fresh request and
 * response messages with a text/xml content type. A Basic Authorization header is added when
 * credentials exist, and both the request and the response elements are logged. Socket and I/O
 * failures become NetworkFailureException, an HTTP error whose message is Unauthorized becomes
 * NotAuthorizedException, and any other exception becomes ServerFailureException.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.catalog.replication.exception.NotAuthorizedException;

import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.httpclient.HttpException;
import org.soapfabric.client.support.StaticEndpointLocator;
import org.soapfabric.client.transport.HttpTransport;
import org.soapfabric.core.SOAPMessage;
import org.soapfabric.core.SOAPMessageImpl;
import org.soapfabric.core.io.Base64;
import org.w3c.dom.Element;

/**
 * Facade for web service invocation.
 */
public class ServiceInvoker {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    private static final String AUTH_HEADER = "Authorization";

    private final Log _logger =
        CatalogServiceGlobalization.getLog(this.getClass());

    private String _serviceUrl;
    private BasicAuthInfo _authInfo;

    /**
     * Private, so instances are built only from a ServiceInfo; a null ServiceInfo fails on the
     * first getter call in the public constructor.
     */
    private ServiceInvoker(String serviceUrl, BasicAuthInfo authInfo) {
        _serviceUrl = serviceUrl;
        _authInfo = authInfo;
    }

    public ServiceInvoker(ServiceInfo svcInfo) {
        this(svcInfo.getServiceUrl(), svcInfo.getAuthInfo());
    }

    public Element invokeService(Element reqElem)
            throws NetworkFailureException, ServerFailureException {

        // if input elem is null, return null
        if (reqElem == null) {
            // A null request returns null without any network call.
            return null;
        } else {
            try {
                SOAPMessage request = createSoapMessage();
                // The response starts empty and is passed to the transport, which fills it during
                // the post.
                SOAPMessage response = createSoapMessage();

                request.addBodyElement(reqElem);

                // Without auth info (ServiceInfo allows none) the request carries no
                // credentials. BasicAuthInfo already rejects blank values.
                if (_authInfo != null) {
                    setBasicAuthInfo(request, _authInfo.getUsername(), _authInfo.getPassword());
                }

                MLMessage mlMsg = TLNS.getMLMessage("service.replication.calling-service-with-request");
                mlMsg.addArgument(reqElem);
                _logger.info(mlMsg);

                HttpTransport.post(new StaticEndpointLocator(_serviceUrl), request, response);

                mlMsg = TLNS.getMLMessage("service.replication.called-service-with-response");
                mlMsg.addArgument(response.getFirstBodyElement());
                _logger.info(mlMsg);

                if (response == null) {
                    return null;
                } else {
                    return response.getFirstBodyElement();
                }
            } catch (SocketException e) {
                // SocketException is a subclass of IOException, so this branch must stay ahead of
                // the general IOException branch, or Java would reject it as unreachable.
                MLMessage mlMsg = TLNS.getMLMessage("service.replication.exception-occured");
                mlMsg.addArgument(e.getMessage());

                _logger.error(mlMsg, e);
                throw new NetworkFailureException(e);
            } catch (HttpException he) {
                MLMessage mlMsg = TLNS.getMLMessage("service.replication.exception-occured");
                mlMsg.addArgument(he.getMessage());

                _logger.error(mlMsg, he);

                // Only a whole-message, case-insensitive match counts as a credentials problem:
                // "unauthorized" matches but "401 Unauthorized" does not. The rejected auth info
                // travels with the exception.
                if ("Unauthorized".equalsIgnoreCase(he.getMessage())) {
                    throw new NotAuthorizedException(he, _authInfo);
                } else {
                    throw new NetworkFailureException(he);
                }

            } catch (IOException ioe) {
                MLMessage mlMsg = TLNS.getMLMessage("service.replication.exception-occured");
                mlMsg.addArgument(ioe.getMessage());

                _logger.error(mlMsg, ioe);

                throw new NetworkFailureException(ioe);
            } catch (Exception e) {
                // Catches everything not handled above, including runtime errors from building or
                // logging the messages, and wraps it as a server failure.
                _logger.error("", e);
                throw new ServerFailureException(e);
            }
        }
    }

    private void setBasicAuthInfo(SOAPMessage request, String username, String password) {
        if (username != null && password != null) {
            // Example: user "user" and password "pass" give "user:pass", encoded as the header
            // value "Basic dXNlcjpwYXNz".
            byte[] authBytes = (username + ":" + password).getBytes();
            String authString = "Basic " + Base64.encodeBytes(authBytes);
            request.setMimeHeader(AUTH_HEADER, authString);
        }
    }

    private SOAPMessage createSoapMessage() {
        SOAPMessage msg = new SOAPMessageImpl();
        msg.setMimeHeader("Content-Type", "text/xml");
        return msg;
    }

}
