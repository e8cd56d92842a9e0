/*
 * Starts the engine catalog once for the class, takes the request guard and the header context
 * builder from it, and runs requests through the guard. Each request session is built by parsing a
 * wsse:Security header into an XML element and handing it to the context builder, which fills an
 * in-memory session map. Each policy is built by the catalog's policy manager from a quote-service
 * context for a given year. A call to the guard that returns normally means the session meets the
 * policy, and a SecurityContextException means it was refused.
 */
package com.galvofen.wsf.engine.security;

import static org.junit.Assert.fail;

import com.galvofen.fabric.engine.extension.ContextBuilder;
import com.galvofen.fabric.engine.extension.SessionAccess;
import com.galvofen.fabric.xml.conv.XmlReadWrite;
import com.galvofen.wsf.engine.EngineCatalog;
import com.galvofen.wsf.engine.context.SecurityContextException;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyManager;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine's request guard (engine-core.beans.xml) checks the WS-Security header that the
 * WS-Security context builder read against the policy of the quote service, which requires an
 * X.509 certificate token until 2030.
 */
public class WsSecurityGuardTest {

    /**
     * Namespace bound to the wsse prefix on the header root in sessionWith; without that
     * declaration the prefixed token elements could not be parsed.
     */
    private static final String WSSE =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * Shared by every test. They are set in startEngine and must not be read before it has run;
     * stopEngine closes the catalog after the last test.
     */
    private static EngineCatalog _catalog;
    private static ExtensiblePolicyBasedGuard _guard;
    private static ContextBuilder _headerReader;

    @BeforeClass
    public static void startEngine() throws Exception {
        _catalog = new EngineCatalog();
        _guard = (ExtensiblePolicyBasedGuard) _catalog.getBean("engine.requestGuard");
        _headerReader = (ContextBuilder) _catalog.getBean("engine.securityContextBuilder");
    }

    @AfterClass
    public static void stopEngine() {
        _catalog.close();
    }

    @Test
    public void requestWithACertificateTokenMeetsThePolicy() throws Exception {
        // The only check here is that no exception is thrown for a BinarySecurityToken whose
        // ValueType names the X.509v3 token profile.
        _guard.applyPolicyBasedRequestGuards(quotePolicy(2025), sessionWith(
            "<wsse:BinarySecurityToken ValueType=\"http://docs.oasis-open.org/wss/2004/01/"
            + "oasis-200401-wss-x509-token-profile-1.0#X509v3\">MIIB</wsse:BinarySecurityToken>"));
    }

    @Test
    public void requestWithoutOneIsRefused() throws Exception {
        Policy policy = quotePolicy(2025);
        try {
            // A header holding only a username token does not satisfy the policy, so fail() is
            // reached only if the guard accepts it.
            _guard.applyPolicyBasedRequestGuards(policy, sessionWith(
                "<wsse:UsernameToken><wsse:Username>alice</wsse:Username></wsse:UsernameToken>"));
            fail();
        } catch (SecurityContextException expected) {
        }
        try {
            // A bare Session has no properties at all, because no header was ever read into it.
            _guard.applyPolicyBasedRequestGuards(policy, new Session());
            fail();
        } catch (SecurityContextException expected) {
        }
        // from 2030 on the policy asks for no certificate
        _guard.applyPolicyBasedRequestGuards(quotePolicy(2035), new Session());
    }

    /**
     * Builds a quote-catalog context for the given year and names the target web service on it.
     * The policy manager then turns that context into the policy the guard enforces.
     */
    private static Policy quotePolicy(int year) throws Exception {
        ContextImpl ctx = EngineCatalog.context(EngineCatalog.QUOTES, year);
        ctx.setStringProperty("http://www.webifysolutions.com/2005/10/catalog/service#WebService",
            EngineCatalog.NS + "quoteService");
        return ((PolicyManager) _catalog.getBean("engine.policyManager")).buildPolicy(ctx);
    }

    /**
     * @return the session of a request whose header holds a wsse:Security element with the tokens
     */
    private static SessionAccess sessionWith(String tokens) throws Exception {
        // The prefix is declared on the Security element itself, so the token fragments spliced
        // inside it need no declarations of their own.
        String header = "<wsse:Security xmlns:wsse=\"" + WSSE + "\">" + tokens + "</wsse:Security>";
        Session session = new Session();
        // The parsed document's root is the Security element. The builder reads it and stores what
        // it finds in the session through setTransientProperty.
        _headerReader.buildContext(new XmlReadWrite().readFromStream(
            new ByteArrayInputStream(header.getBytes("UTF-8"))).getRootElement(), session);
        return session;
    }

    /**
     * A minimal SessionAccess backed by a HashMap. getTransientProperty returns null for any key
     * that was never set, and each request builds its own instance.
     */
    private static final class Session implements SessionAccess {
        private final Map<String, Object> _properties = new HashMap<String, Object>();

        public void setTransientProperty(String key, Object value) {
            _properties.put(key, value);
        }

        public Object getTransientProperty(String key) {
            return _properties.get(key);
        }
    }
}
