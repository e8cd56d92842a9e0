/*
 * Holds a username and password pair for HTTP basic authentication. The constructor rejects either
 * value when it is null, empty or whitespace-only, using a localized IllegalArgumentException.
 * Because no setters exist, a built instance always carries two non-blank strings.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;

import org.apache.commons.lang.StringUtils;

public class BasicAuthInfo {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    private String _username, _password;

    public BasicAuthInfo(String username, String password) {
        if (StringUtils.isBlank(username)
                || StringUtils.isBlank(password)) {

            String msg = TLNS.getMLMessage("service.replication.null-username-or-password-error").toString();
            throw new IllegalArgumentException(msg);
        }

        _username = username;
        _password = password;
    }

    public String getPassword() {
        return _password;
    }

    public String getUsername() {
        return _username;
    }
}
