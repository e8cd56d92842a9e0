package org.soapfabric.client.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.soapfabric.client.support.StaticEndpointLocator;
import org.soapfabric.core.SOAPFault;
import org.soapfabric.core.SOAPFaultException;
import org.soapfabric.core.SOAPMessage;

/**
 * Sends SOAP messages over HTTP POST (SOAP 1.1 binding).
 */
public final class HttpTransport {

    private static final String CONTENT_TYPE = "Content-Type";

    private HttpTransport() {
    }

    /**
     * Posts the request envelope, with the request's MIME headers as HTTP headers (such as
     * Content-Type and Authorization), to the located endpoint and reads the answer into the
     * response message.
     *
     * @throws SOAPFaultException when the service answers with a fault
     * @throws HttpException with the HTTP status text (such as "Unauthorized") when the service
     *         answers with another HTTP error
     * @throws IOException when the endpoint can't be reached or the answer is not a SOAP envelope
     */
    public static void post(StaticEndpointLocator locator, SOAPMessage request, SOAPMessage response)
            throws IOException {
        PostMethod post = new PostMethod(locator.getEndpointUrl());
        try {
            Map<String, String> headers = request.getMimeHeaders();
            for (Iterator<Map.Entry<String, String>> i = headers.entrySet().iterator(); i.hasNext();) {
                Map.Entry<String, String> h = i.next();
                post.setRequestHeader(h.getKey(), h.getValue());
            }
            if (!headers.containsKey("SOAPAction")) {
                post.setRequestHeader("SOAPAction", "\"\"");
            }
            String contentType = headers.containsKey(CONTENT_TYPE) ? headers.get(CONTENT_TYPE) : "text/xml";
            if (contentType.indexOf("charset") < 0) {
                contentType += "; charset=utf-8";
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            request.writeTo(body);
            post.setRequestEntity(new ByteArrayRequestEntity(body.toByteArray(), contentType));
            // the Authorization header is sent as given; a 401 is reported, not answered
            post.setDoAuthentication(false);

            int status = new HttpClient(new SimpleHttpConnectionManager(true)).executeMethod(post);
            if (status != HttpStatus.SC_OK && status != HttpStatus.SC_INTERNAL_SERVER_ERROR) {
                throw new HttpException(statusText(status));
            }
            try {
                response.readFrom(post.getResponseBodyAsStream());
            } catch (IOException e) {
                if (status == HttpStatus.SC_OK) {
                    throw e;
                }
                throw new HttpException(statusText(status));
            }
            Header type = post.getResponseHeader(CONTENT_TYPE);
            if (type != null) {
                response.setMimeHeader(CONTENT_TYPE, type.getValue());
            }
            SOAPFault fault = response.getFault();
            if (fault != null) {
                throw new SOAPFaultException(fault);
            }
            if (status != HttpStatus.SC_OK) {
                throw new HttpException(statusText(status));
            }
        } finally {
            post.releaseConnection();
        }
    }

    private static String statusText(int status) {
        String text = HttpStatus.getStatusText(status);
        return text == null ? "HTTP " + status : text;
    }
}
