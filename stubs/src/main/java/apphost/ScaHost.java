/* Stand-in for the process server's SCA container, as the launcher runs it: it deploys one dynamic
 * assembly component (module, component, its implementation naming the configuration file, and
 * references wired to plug-ins), registers the dynamic assembler with the component's side of it,
 * and hands each request message to the component's handlers (the global handler, then the
 * implementation handler) in an activity of its own with fresh SMO headers. The services it binds
 * at endpoint addresses are called over HTTP; asynchronous sends leave when the handlers are done,
 * and the responses of calls with a callback come back to the component as response callback
 * messages, with the SMO headers of the call. Request messages are read from files of the form of
 * apphost/example-order-request.xml. */
package apphost;

import com.ibm.bpm.context.cobo.ContextObjectFactory;
import com.ibm.events.emitter.RecordingEmitterFactory;
import com.ibm.websphere.sca.Service;
import com.ibm.websphere.sca.ServiceCallback;
import com.ibm.websphere.sca.ServiceManager;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.websphere.sca.Ticket;
import com.ibm.websphere.sibx.smobo.HeadersType;
import com.ibm.websphere.sibx.smobo.PropertyType;
import com.ibm.ws.fabric.da.api.DynamicAssembler;
import com.ibm.ws.fabric.da.conduit.DACImplementationHandler;
import com.ibm.ws.fabric.da.conduit.DAGlobalHandler;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;
import com.ibm.ws.fabric.da.report.ReportArchiver;
import com.ibm.ws.fabric.da.sca.init.DaModelInit;
import com.ibm.ws.fabric.da.sca.proxy.DynamicAssemblerProxy;
import com.ibm.ws.fabric.da.sca.proxy.Locator;
import com.ibm.ws.fabric.da.scdl.DAFactory;
import com.ibm.ws.fabric.da.summary.ReportRenderer;
import com.ibm.ws.session.WBISessionManager;
import com.ibm.wsspi.sca.headers.AsyncInteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.InteractionType;
import com.ibm.wsspi.sca.headers.MessageType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.sca.message.MessageFactory;
import com.ibm.wsspi.sca.scdl.Component;
import com.ibm.wsspi.sca.scdl.InterfaceSet;
import com.ibm.wsspi.sca.scdl.InterfaceType;
import com.ibm.wsspi.sca.scdl.Module;
import com.ibm.wsspi.sca.scdl.OperationType;
import com.ibm.wsspi.sca.scdl.Reference;
import com.ibm.wsspi.sca.scdl.SCDLFactory;
import com.ibm.wsspi.sca.scdl.java.JavaInterface;
import com.ibm.wsspi.session.ContextService;

import commonj.sdo.DataObject;
import commonj.sdo.Property;
import commonj.sdo.Type;
import commonj.sdo.helper.XMLDocument;
import commonj.sdo.helper.XMLHelper;
import commonj.sdo.helper.XSDHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.naming.InitialContext;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.context.support.GenericApplicationContext;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class ScaHost {

    /** JNDI name of the event infrastructure's emitter factory the dynamic assembler sends to. */
    public static final String EMITTER_FACTORY = "com/ibm/events/configuration/emitter/Default";

    private final Locator<DynamicAssembler> _locator;
    private final Component _component = new Component();
    private final InterfaceSet _port = new InterfaceSet();
    private final Set<String> _schemas = new HashSet<String>();
    private final ThreadLocal<List<Runnable>> _pendingSends = new ThreadLocal<List<Runnable>>();
    private final ExecutorService _sender = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(final Runnable r) {
            final Thread t = new Thread(r, "sca-send");
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Deploys the dynamic assembly component sca://module/component, whose assemblies follow the
     * configuration file (a class-path resource), and registers the dynamic assembler with it.
     */
    public ScaHost(final DynamicAssembler assembler, final String module, final String component,
            final String configurationFile) {
        _locator = new Locator<DynamicAssembler>() {
            public DynamicAssembler locate() {
                return assembler;
            }
        };
        DynamicAssemblerProxy.registerDaLocator(_locator);
        DaModelInit.init();
        final Module theModule = new Module();
        theModule.setName(module);
        final com.ibm.ws.fabric.da.scdl.DynamicAssembler implementation = DAFactory.eINSTANCE.createDynamicAssembler();
        implementation.setConfigurationFile(configurationFile);
        implementation.setComponent(_component);
        _component.setName(component);
        _component.setDisplayName(component);
        _component.setAggregate(theModule);
        _component.setImplementation(implementation);
        _port.setPart(_component);
    }

    /**
     * Gives the component a reference of the plug-in interface, wired to the plug-in.
     */
    public void wire(final String referenceName, final Class<?> pluginInterface, final Object plugin) {
        final Reference reference = SCDLFactory.eINSTANCE.createReference();
        reference.setName(referenceName);
        final JavaInterface iface = new JavaInterface();
        iface.setInterface(pluginInterface.getName());
        reference.getInterfaces().add(iface);
        _component.getReferences().add(reference);
        ServiceManager.INSTANCE.bindReference(referenceName, plugin);
    }

    /**
     * Binds at the address a service called over HTTP at the URL.
     */
    public void bindHttp(final String address, final String url) throws IOException {
        ServiceManager.INSTANCE.bind(address, new HttpService(new URL(url)));
    }

    /**
     * Defines the SDO types of an XML schema (a class-path resource, else a file), once.
     */
    public synchronized void defineSchema(final String schema) throws IOException {
        if (!_schemas.add(schema)) {
            return;
        }
        InputStream in = ScaHost.class.getClassLoader().getResourceAsStream(schema);
        if (null == in) {
            in = new FileInputStream(schema);
        }
        try {
            XSDHelper.INSTANCE.define(in, null);
        } finally {
            in.close();
        }
    }

    /**
     * @param inputType the type of the operation's input element
     * @return the operation of the port type named portType in the namespace; it answers with an
     *   element of its input's type, unless it is one-way
     */
    public OperationType operation(final String namespace, final String portType, final String name,
            final Type inputType, final boolean oneWay) {
        final OperationType operation = new OperationType();
        operation.setName(name);
        operation.setInterfaceType(new InterfaceType(new QName(namespace, portType)));
        operation.setInputType(inputType);
        operation.setOutputType(oneWay ? null : inputType);
        return operation;
    }

    /**
     * @param input the XML element of the operation's input (its type defined by a schema)
     * @param callback where the response of an asynchronous call with a callback goes
     * @return a request message of the component, with the input in its body
     */
    public Message request(final InteractionType type, final OperationType operation, final String input,
            final ServiceCallback callback) {
        final Message message = MessageFactory.createMessage();
        final InteractionHeader header = new InteractionHeader();
        header.setInteractionType(type);
        header.setOperationType(operation);
        header.setTargetPort(_port);
        message.getHeaders().put(InteractionHeader.HEADER_NAME, header);
        if (InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL == type) {
            final AsyncInteractionHeader async = new AsyncInteractionHeader();
            async.setTicket(new Ticket());
            async.setCallbackProxy(callback);
            message.getHeaders().put(AsyncInteractionHeader.HEADER_NAME, async);
        }
        message.setBody(body(operation.getName(), XMLHelper.INSTANCE.load(input)));
        return message;
    }

    /**
     * Reads a request message file: its root names the operation and its port type (attribute
     * portType, in the namespace of the input), whether it is one-way, the interaction (invoke,
     * invokeAsync or invokeAsyncWithCallback) and the schema of the input, and holds the input
     * element.
     */
    public Message readRequest(final File file, final ServiceCallback callback) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        final Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        defineSchema(root.getAttribute("schema"));
        Element input = null;
        for (Node n = root.getFirstChild(); null != n && null == input; n = n.getNextSibling()) {
            if (n instanceof Element) {
                input = (Element) n;
            }
        }
        final StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(input), new StreamResult(xml));
        final String interaction = root.getAttribute("interaction");
        final InteractionType type = "invokeAsyncWithCallback".equals(interaction)
            ? InteractionType.INVOKE_ASYNC_WITH_CALLBACK_LITERAL
            : "invokeAsync".equals(interaction) ? InteractionType.INVOKE_ASYNC_LITERAL : InteractionType.INVOKE_LITERAL;
        final Type inputType = XSDHelper.INSTANCE.getGlobalProperty(input.getNamespaceURI(), input.getLocalName(), true)
            .getType();
        return request(type, operation(input.getNamespaceURI(), root.getAttribute("portType"),
            root.getAttribute("operation"), inputType, "true".equals(root.getAttribute("oneWay"))),
            xml.toString(), callback);
    }

    /**
     * Hands a request message to the component's handlers, in a new activity whose SMO headers are
     * empty, then sends what the handlers sent asynchronously.
     *
     * @return the message, holding the outcome
     */
    public Message process(final Message message) {
        return process(message, ContextObjectFactory.eINSTANCE.createHeaderInfoType());
    }

    /**
     * Stops sending, once the sends under way are done (10 seconds at most), and withdraws the
     * dynamic assembler.
     */
    public void close() throws InterruptedException {
        _sender.shutdown();
        _sender.awaitTermination(10, TimeUnit.SECONDS);
        DynamicAssemblerProxy.registerDaLocator(null);
    }

    /**
     * The request path of the launcher: deploys the component of the settings apphost.sca.module,
     * apphost.sca.component and apphost.sca.config over the host's dynamic assembler, starts the
     * echo service on the local port apphost.sca.echo.port (if set), binding at the endpoint
     * addresses of apphost.sca.echo.bindings its paths, then hands the component each request file
     * and prints the outcome (for a call with a callback, also the reply), the events sent and the
     * execution trace.
     */
    public static void handleRequests(final GenericApplicationContext host, final Properties settings,
            final List<String> requestFiles) throws Exception {
        final LocalDynamicAssembler assembler = (LocalDynamicAssembler) host.getBean("dynamicAssembler");
        final RecordingEmitterFactory events = new RecordingEmitterFactory();
        new InitialContext().rebind(EMITTER_FACTORY, events);
        final ScaHost sca = new ScaHost(assembler, settings.getProperty("apphost.sca.module"),
            settings.getProperty("apphost.sca.component"), settings.getProperty("apphost.sca.config"));
        EchoService echo = null;
        try {
            final String port = settings.getProperty("apphost.sca.echo.port", "");
            if (port.length() > 0) {
                echo = new EchoService(Integer.parseInt(port));
                for (String binding : settings.getProperty("apphost.sca.echo.bindings", "").split(",")) {
                    final int at = binding.lastIndexOf('=');
                    if (at > 0) {
                        sca.bindHttp(binding.substring(0, at).trim(), echo.getUrl() + binding.substring(at + 1).trim());
                    }
                }
            }
            for (String file : requestFiles) {
                final CountDownLatch replied = new CountDownLatch(1);
                final ServiceCallback callback = new ServiceCallback() {
                    public void onInvokeResponse(final Ticket ticket, final Object output, final Exception e) {
                        System.out.println("Reply to " + ticket + ": " + describe(null != e ? e : output));
                        replied.countDown();
                    }
                };
                final ReportArchiver archiver = assembler.getReportArchiver();
                final Set<Serializable> reported = new HashSet<Serializable>(archiver.getAllReports().keySet());
                final Message request = sca.readRequest(new File(file), callback);
                final boolean async = null != request.getHeader(AsyncInteractionHeader.HEADER_NAME);
                System.out.println("Request " + file);
                final Message outcome = sca.process(request);
                System.out.println("Outcome: " + ((InteractionHeader) outcome.getHeader(InteractionHeader.HEADER_NAME))
                    .getMessageType() + " " + describe(outcome.getBody()));
                if (async && !replied.await(10, TimeUnit.SECONDS)) {
                    System.out.println("No reply within 10 seconds");
                }
                for (org.eclipse.hyades.logging.events.cbe.CommonBaseEvent event : events.getEvents()) {
                    System.out.println("Event: " + event.getExtensionName());
                }
                events.clear();
                for (Map.Entry<Serializable, com.ibm.ws.fabric.types.trace.ETReport> report
                        : archiver.getAllReports().entrySet()) {
                    if (!reported.contains(report.getKey())) {
                        System.out.println("Execution trace of context " + report.getKey() + ":");
                        System.out.println(ReportRenderer.getRenderer(report.getValue()).render());
                    }
                }
            }
        } finally {
            sca.close();
            if (null != echo) {
                echo.stop();
            }
        }
    }

    /** @return a message body as the XML of its first element, an exception as its class and message */
    static String describe(final Object body) {
        if (body instanceof DataObject && ((DataObject) body).getSequence().size() > 0) {
            final Property element = ((DataObject) body).getSequence().getProperty(0);
            return XMLHelper.INSTANCE.save((DataObject) ((DataObject) body).getSequence().getValue(0),
                XSDHelper.INSTANCE.getNamespaceURI(element), element.getName());
        }
        return body instanceof Throwable ? body.getClass().getName() + ": " + ((Throwable) body).getMessage()
            : String.valueOf(body);
    }

    /**
     * Hands a message to the component's handlers, in a new activity whose SMO headers are those
     * the message came with, then sends what the handlers sent asynchronously.
     *
     * @return the message, holding the outcome
     */
    public Message process(final Message message, final HeadersType headers) {
        final List<Runnable> sends = new ArrayList<Runnable>();
        _pendingSends.set(sends);
        WBISessionManager.getInstance().beginActivity(null);
        ContextService.INSTANCE.setHeaders(headers);
        try {
            return new DACImplementationHandler().processMessage(new DAGlobalHandler().processMessage(message));
        } finally {
            ContextService.INSTANCE.setHeaders(null);
            WBISessionManager.getInstance().endActivity();
            _pendingSends.remove();
            for (Runnable send : sends) {
                _sender.execute(send);
            }
        }
    }

    /** Sends when the handlers of the current message are done, or at once outside them. */
    private void send(final Runnable send) {
        final List<Runnable> pending = _pendingSends.get();
        if (null != pending) {
            pending.add(send);
        } else {
            _sender.execute(send);
        }
    }

    /**
     * Hands the output (or the exception) of an asynchronous call with a callback to the component
     * as a response callback message.
     */
    private void respond(final OperationType operation, final Ticket ticket, final Object output,
            final HeadersType headers) {
        final Message response = MessageFactory.createMessage();
        final InteractionHeader header = new InteractionHeader();
        header.setInteractionType(InteractionType.INVOKE_RESPONSE_CALLBACK_LITERAL);
        header.setMessageType(output instanceof Exception ? MessageType.EXCEPTION_LITERAL : MessageType.RESPONSE_LITERAL);
        header.setOperationType(operation);
        header.setTargetPort(_port);
        response.getHeaders().put(InteractionHeader.HEADER_NAME, header);
        final AsyncInteractionHeader async = new AsyncInteractionHeader();
        async.setTicket(ticket);
        response.getHeaders().put(AsyncInteractionHeader.HEADER_NAME, async);
        response.setBody(output);
        process(response, headers);
    }

    /**
     * @return the content of a new message body of the operation, holding the document's element;
     *   null for no document
     */
    private static DataObject body(final String operation, final XMLDocument element) {
        if (null == element) {
            return null;
        }
        final DataObject parts = MessageFactory.createBody(operation);
        parts.getSequence().add(XSDHelper.INSTANCE.getGlobalProperty(element.getRootElementURI(),
            element.getRootElementName(), true), element.getRootObject());
        return parts;
    }

    private static HeadersType copyOf(final HeadersType headers) {
        final HeadersType copy = ContextObjectFactory.eINSTANCE.createHeaderInfoType();
        if (null != headers) {
            for (PropertyType p : headers.getProperties()) {
                final PropertyType c = new PropertyType();
                c.setName(p.getName());
                c.setValue(p.getValue());
                c.setPropertyType(p.getPropertyType());
                copy.getProperties().add(c);
            }
        }
        return copy;
    }

    /**
     * A web service at a URL: the input is posted as its XML element, and the answer, an XML
     * element, is the output (in a body element of its own, as the container's responses are).
     */
    private final class HttpService implements Service {

        private final URL _url;

        HttpService(final URL url) {
            _url = url;
        }

        public Object invoke(final OperationType operation, final Object input) {
            return body(operation.getName() + "Response", post(toXml(input)));
        }

        public Ticket invokeAsync(final OperationType operation, final Object input) {
            final byte[] xml = toXml(input);
            send(new Runnable() {
                public void run() {
                    post(xml);
                }
            });
            return new Ticket();
        }

        public Ticket invokeAsyncWithCallback(final OperationType operation, final Object input) {
            final byte[] xml = toXml(input);
            final Ticket ticket = new Ticket();
            final HeadersType headers = copyOf(ContextService.INSTANCE.getHeaders());
            send(new Runnable() {
                public void run() {
                    Object output;
                    try {
                        output = body(operation.getName() + "Response", post(xml));
                    } catch (RuntimeException e) {
                        output = e;
                    }
                    respond(operation, ticket, output, headers);
                }
            });
            return ticket;
        }

        /** @return the first element of the body as XML */
        private byte[] toXml(final Object body) {
            final Property element = ((DataObject) body).getSequence().getProperty(0);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                XMLHelper.INSTANCE.save((DataObject) ((DataObject) body).getSequence().getValue(0),
                    XSDHelper.INSTANCE.getNamespaceURI(element), element.getName(), out);
            } catch (IOException e) {
                throw new ServiceRuntimeException(e);
            }
            return out.toByteArray();
        }

        /** @return the answer, or null for none */
        private XMLDocument post(final byte[] xml) {
            try {
                final HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                final OutputStream out = connection.getOutputStream();
                out.write(xml);
                out.close();
                if (connection.getResponseCode() >= 400) {
                    throw new ServiceRuntimeException(_url + " answered " + connection.getResponseCode());
                }
                final InputStream in = connection.getInputStream();
                try {
                    return connection.getContentLength() == 0 ? null : XMLHelper.INSTANCE.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                throw new ServiceRuntimeException(e);
            }
        }
    }
}
