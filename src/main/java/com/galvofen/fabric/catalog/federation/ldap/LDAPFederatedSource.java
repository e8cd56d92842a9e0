/*
 * Answers federated queries and lookups from an LDAP directory over JNDI, using the settings
 * handed to initialize, which must come before any other call because connect reads them. search
 * turns the attribute patterns built by DirectoryMapping into one LDAP filter and collects the
 * names of the matching entries as local ids. lookupUnconditionally reads the mapped attributes of
 * one such entry and hands them to DirectoryMapping.toObject. Each call opens its own connection
 * and closes it in its finally block, and naming failures surface as IllegalStateException with a
 * localized message.
 */
package com.galvofen.fabric.catalog.federation.ldap;

import com.galvofen.fabric.catalog.federation.FederatedObject;
import com.galvofen.fabric.catalog.federation.FederatedSource;
import com.galvofen.fabric.catalog.federation.LocalId;
import com.galvofen.fabric.catalog.federation.stock.AttributePattern;
import com.galvofen.fabric.catalog.federation.stock.DirectoryMapping;
import com.galvofen.fabric.catalogstore.impl.LDAPFederationSettings;
import com.ibm.ws.fabric.catalogstore.g11n.CatalogStoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * The users of an LDAP directory (person entries under the search base), read over JNDI; a
 * user's local id is the name of its entry.
 */
public class LDAPFederatedSource extends FederatedSource {

    /**
     * Every search is restricted to person entries, and-ed with the attribute patterns.
     */
    private static final String PERSON = "(objectClass=person)";

    private LDAPFederationSettings _settings;

    public void initialize(LDAPFederationSettings settings) {
        _settings = settings;
    }

    @Override
    protected List<LocalId> search(Map<String, AttributePattern> patterns) {
        // Pattern parts go into the filter as {n} placeholders, not as text, so JNDI escapes them
        // as filter arguments; for example uid like jo%n gives
        // (&(objectClass=person)(uid={0}*{1})) with args jo and n, while a free variable, like %,
        // gives (uid=*).
        StringBuilder filter = new StringBuilder("(&").append(PERSON);
        List<String> args = new ArrayList<String>();
        for (Map.Entry<String, AttributePattern> pattern : patterns.entrySet()) {
            filter.append('(').append(pattern.getKey()).append('=');
            List<String> parts = pattern.getValue().getParts();
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) {
                    filter.append('*');
                }
                // Empty parts, at the start or end of a like pattern, add no placeholder; only the
                // star marks them.
                if (parts.get(i).length() > 0) {
                    filter.append('{').append(args.size()).append('}');
                    args.add(parts.get(i));
                }
            }
            filter.append(')');
        }
        filter.append(')');
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // No attributes are fetched, because only the entries' names are needed.
        controls.setReturningAttributes(new String[0]);
        DirContext ctx = connect();
        try {
            List<LocalId> ids = new ArrayList<LocalId>();
            NamingEnumeration<SearchResult> found = ctx.search(_settings.getSearchBase(),
                filter.toString(), args.toArray(), controls);
            while (found.hasMore()) {
                // The entry's full name, not one relative to the search base, becomes the local id
                // that lookupUnconditionally reads back.
                ids.add(new LocalId(found.next().getNameInNamespace()));
            }
            return ids;
        } catch (NamingException e) {
            throw failure(e);
        } finally {
            close(ctx);
        }
    }

    @Override
    public FederatedObject lookupUnconditionally(LocalId id) {
        DirContext ctx = connect();
        try {
            // The whole name goes in as a single component, so JNDI does not split it at slashes
            // as a composite name; only the attributes that DirectoryMapping maps are requested.
            Attributes entry = ctx.getAttributes(new CompositeName().add(id.getValue()),
                DirectoryMapping.attributes().toArray(new String[0]));
            Map<String, List<String>> values = new HashMap<String, List<String>>();
            for (String name : DirectoryMapping.attributes()) {
                Attribute attribute = entry.get(name);
                if (null != attribute) {
                    List<String> texts = new ArrayList<String>();
                    for (int i = 0; i < attribute.size(); i++) {
                        texts.add(String.valueOf(attribute.get(i)));
                    }
                    values.put(name, texts);
                }
            }
            return DirectoryMapping.toObject(id, values);
        } catch (NameNotFoundException e) {
            // An entry that no longer exists gives null, as the contract of lookupUnconditionally
            // asks.
            return null;
        } catch (NamingException e) {
            throw failure(e);
        } finally {
            close(ctx);
        }
    }

    private DirContext connect() {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, _settings.getProviderUrl());
        // Without a principal no security settings are set, and the directory is bound
        // anonymously.
        if (null != _settings.getPrincipal()) {
            env.put(Context.SECURITY_AUTHENTICATION, "simple");
            env.put(Context.SECURITY_PRINCIPAL, _settings.getPrincipal());
            env.put(Context.SECURITY_CREDENTIALS, String.valueOf(_settings.getCredentials()));
        }
        try {
            return new InitialDirContext(env);
        } catch (NamingException e) {
            throw failure(e);
        }
    }

    private static void close(DirContext ctx) {
        // A failure to close is ignored, so it cannot hide the result or the exception already on
        // its way out.
        try {
            ctx.close();
        } catch (NamingException e) {
            // the connection is dropped anyway
        }
    }

    /**
     * Returns rather than throws, so callers write throw failure(e) and the compiler sees the
     * method end there.
     */
    private IllegalStateException failure(NamingException e) {
        MLMessage msg = CatalogStoreGlobalization.getTranslations().getMLMessage(
            "catalogstore.federation.ldap-failed");
        msg.addArgument(_settings.getSourceName());
        msg.addArgument(e.getMessage());
        return new IllegalStateException(msg.toString(), e);
    }
}
