package com.galvofen.fabric.catalogstore.impl;

import com.galvofen.wsf.model.governance.ILDAPSourceRegistration;

import java.net.URI;
import java.util.Collection;

/**
 * How to reach the LDAP directory of a source registration in the catalog: the directory's URL,
 * the entry under which its users are, and the name and password to bind with (none for an
 * anonymous bind), read from properties of the registration.
 */
public class LDAPFederationSettings {

    private static final String NS = "http://www.webifysolutions.com/2005/10/catalog/governance#";

    /** The LDAP URL of the directory, such as <code>ldap://host:389</code>. */
    public static final URI PROVIDER_URL_URI = URI.create(NS + "providerUrl");
    /** The name of the entry under which the users are searched. */
    public static final URI SEARCH_BASE_URI = URI.create(NS + "searchBase");
    /** The name to bind with. */
    public static final URI PRINCIPAL_URI = URI.create(NS + "principal");
    /** The password to bind with. */
    public static final URI CREDENTIALS_URI = URI.create(NS + "credentials");

    private String _sourceName;
    private String _providerUrl;
    private String _searchBase;
    private String _principal;
    private String _credentials;

    public void setSourceRegistration(ILDAPSourceRegistration registration) {
        _sourceName = registration.getExternalSourceName();
        _providerUrl = value(registration.getProperty(PROVIDER_URL_URI));
        _searchBase = value(registration.getProperty(SEARCH_BASE_URI));
        _principal = value(registration.getProperty(PRINCIPAL_URI));
        _credentials = value(registration.getProperty(CREDENTIALS_URI));
    }

    public String getSourceName() {
        return _sourceName;
    }

    public String getProviderUrl() {
        return _providerUrl;
    }

    public String getSearchBase() {
        return null == _searchBase ? "" : _searchBase;
    }

    public String getPrincipal() {
        return _principal;
    }

    public String getCredentials() {
        return _credentials;
    }

    /** @return the value, or the first of several; null for none. */
    private static String value(Object property) {
        if (property instanceof Collection) {
            Collection values = (Collection) property;
            property = values.isEmpty() ? null : values.iterator().next();
        }
        return null == property ? null : property.toString();
    }
}
