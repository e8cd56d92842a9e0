/* A test service for the launcher's SCA container (apphost.ScaHost): served by the JDK's HTTP server
 * on a local port, it answers every request posted to any path with the request's own content, and
 * keeps, in the order they came, the paths it was called at. */
package apphost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class EchoService {

    private final HttpServer _server;
    private final BlockingQueue<String> _calls = new LinkedBlockingQueue<String>();

    /**
     * Starts the service on the local port (0: any free one).
     */
    public EchoService(final int port) throws IOException {
        _server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        _server.createContext("/", new HttpHandler() {
            public void handle(final HttpExchange exchange) throws IOException {
                final ByteArrayOutputStream request = new ByteArrayOutputStream();
                final InputStream in = exchange.getRequestBody();
                final byte[] buf = new byte[4096];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    request.write(buf, 0, n);
                }
                _calls.add(exchange.getRequestURI().getPath());
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
                exchange.sendResponseHeaders(200, request.size() == 0 ? -1 : request.size());
                final OutputStream out = exchange.getResponseBody();
                request.writeTo(out);
                out.close();
            }
        });
        _server.start();
    }

    /** @return the base URL of the service, such as http://localhost:9082 */
    public String getUrl() {
        return "http://localhost:" + _server.getAddress().getPort();
    }

    /** @return the paths the service was called at, in order; taking one removes it */
    public BlockingQueue<String> getCalls() {
        return _calls;
    }

    public void stop() {
        _server.stop(0);
    }
}
