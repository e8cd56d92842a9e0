/*
 * Serves SOAP over the JDK's built-in HTTP server, with one handler per registered path, each
 * wrapping a ServiceEndpoint built from a service object. A request passes through a POST-only
 * check, then Basic authentication against the user map, then parsing into a SOAPMessageImpl and
 * dispatch to the endpoint. The answer goes back as text/xml with status 200, or 500 when it
 * carries a fault. The user map is concurrent, so addUser may run while requests are served; the
 * first user added turns authentication on for every path.
 */
package org.soapfabric.service;

import com.galvofen.fabric.xml.soap11.SOAPConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.soapfabric.core.SOAPFault;
import org.soapfabric.core.SOAPMessage;
import org.soapfabric.core.SOAPMessageImpl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves service endpoints over HTTP POST (SOAP 1.1 binding), one endpoint per context path.
 * Once a user is added, every request must carry that user's HTTP Basic credentials, and a request
 * without them gets 401 Unauthorized.
 */
public class SOAPServer {

    /**
     * Realm named in the WWW-Authenticate challenge of a 401 answer.
     */
    private static final String REALM = "soapfabric";

    private final HttpServer _server;
    private final ExecutorService _executor;
    /**
     * Maps user name to password; handler threads read it while addUser may write to it.
     */
    private final Map<String, String> _users = new ConcurrentHashMap<String, String>();

    /**
     * Binds the server; port 0 takes a free port (see {@link #getPort()}).
     */
    public SOAPServer(String host, int port) throws IOException {
        // A backlog of 0 leaves the connection queue length to the system default.
        _server = HttpServer.create(new InetSocketAddress(host, port), 0);
        // The cached pool adds a thread per concurrent exchange and reuses idle ones; daemon
        // threads do not keep the JVM alive on their own.
        _executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "soap-server");
                t.setDaemon(true);
                return t;
            }
        });
        _server.setExecutor(_executor);
    }

    /**
     * Serves the operations of the service (see {@link ServiceEndpoint}) at the path, such as
     * "/services/CatalogReplication".
     */
    public void addService(String path, Object service) {
        // ServiceEndpoint rejects an object with no operations, so that fails here rather than on
        // the first request; registering the same path twice also throws.
        _server.createContext(path, new EndpointHandler(new ServiceEndpoint(service)));
    }

    public void addUser(String name, String password) {
        _users.put(name, password);
    }

    public int getPort() {
        // After binding to port 0, this is the port actually chosen.
        return _server.getAddress().getPort();
    }

    public void start() {
        _server.start();
    }

    public void stop() {
        // A delay of 0 closes the listener without waiting for exchanges in progress; shutdown
        // then lets running tasks end but takes no new ones.
        _server.stop(0);
        _executor.shutdown();
    }

    /**
     * @return the caller, null when no user is configured; throws when the credentials don't match
     */
    private Principal authenticate(HttpExchange exchange) throws NotAuthorized {
        // With no users configured there is no authentication: every request goes through with a
        // null principal.
        if (_users.isEmpty()) {
            return null;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // The scheme name is compared case-insensitively over its 6 characters, including the
        // space.
        if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            String decoded;
            try {
                // For example, "Basic dTpw" decodes to "u:p"; text that is not valid Base64 is
                // answered with 401.
                decoded = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()),
                    StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                throw new NotAuthorized();
            }
            // Splits at the first colon, so a password may itself contain colons; colon > 0
            // rejects a missing colon (-1) and an empty user name (0).
            int colon = decoded.indexOf(':');
            if (colon > 0) {
                String user = decoded.substring(0, colon);
                // An unknown user maps to null, which never equals the submitted password, so it
                // falls through to the 401.
                if (decoded.substring(colon + 1).equals(_users.get(user))) {
                    return new UserPrincipal(user);
                }
            }
        }
        throw new NotAuthorized();
    }

    /**
     * Checked exception used only to carry a failed check from authenticate to the 401 answer.
     */
    private static class NotAuthorized extends Exception {
    }

    /**
     * Handed to the endpoint, which exposes it to operations through SOAPRequest; its name is the
     * user from the header.
     */
    private static class UserPrincipal implements Principal {
        private final String _name;

        UserPrincipal(String name) {
            _name = name;
        }

        public String getName() {
            return _name;
        }

        public String toString() {
            return _name;
        }
    }

    private class EndpointHandler implements HttpHandler {
        private final ServiceEndpoint _endpoint;

        EndpointHandler(ServiceEndpoint endpoint) {
            _endpoint = endpoint;
        }

        public void handle(HttpExchange exchange) throws IOException {
            try {
                if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                    exchange.getResponseHeaders().set("Allow", "POST");
                    // Length -1 sends the 405 with no response body.
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                Principal principal;
                try {
                    principal = authenticate(exchange);
                } catch (NotAuthorized e) {
                    exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"" + REALM + "\"");
                    exchange.sendResponseHeaders(401, -1);
                    return;
                }
                SOAPMessage request = new SOAPMessageImpl();
                SOAPMessage response;
                InputStream in = exchange.getRequestBody();
                try {
                    // An IOException while reading or invoking becomes a Client fault; faults from
                    // the operation already arrive inside the response. The request stream is
                    // closed on every path.
                    request.readFrom(in);
                    response = _endpoint.invoke(request, principal);
                } catch (IOException e) {
                    response = new SOAPMessageImpl();
                    response.setFault(new SOAPFault(SOAPConstants.FAULT_CODE_CLIENT, e.getMessage(), null));
                } finally {
                    in.close();
                }
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                // Length 0 makes the body chunked, since its size is known only after writing.
                exchange.sendResponseHeaders(response.getFault() == null ? 200 : 500, 0);
                OutputStream out = exchange.getResponseBody();
                try {
                    response.writeTo(out);
                } finally {
                    out.close();
                }
            } finally {
                // Closes the exchange on every path, including the early 405 and 401 returns and
                // any unchecked exception.
                exchange.close();
            }
        }
    }
}
