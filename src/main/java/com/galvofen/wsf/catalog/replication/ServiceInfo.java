/*
 * Describes the remote replication endpoint: its URL, optional basic-auth credentials and an
 * optional project id. Both constructors refuse a null, empty or whitespace-only URL with a
 * localized IllegalArgumentException, so "   " is rejected. Neither constructor checks the auth
 * info; it may be null, and ServiceInvoker then sends no credentials.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;

import org.apache.commons.lang.StringUtils;

public class ServiceInfo {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    private final String _serviceUrl;
    private final String _projectId;
    private final BasicAuthInfo _authInfo;

    public ServiceInfo(String serviceUrl, BasicAuthInfo authInfo) {
        if (StringUtils.isBlank(serviceUrl)) {
            String msg = TLNS.getMLMessage("service.replication.non-null-service-url").toString();
            throw new IllegalArgumentException(msg);
        }

        _serviceUrl = serviceUrl;

        _authInfo = authInfo;
        // The two-argument form leaves the project id null, so getProjectId returns null for such
        // endpoints.
        _projectId = null;
    }

    public ServiceInfo(String serviceUrl, BasicAuthInfo authInfo, String projectId) {
        if (StringUtils.isBlank(serviceUrl)) {
            String msg = TLNS.getMLMessage("service.replication.non-null-service-url").toString();
            throw new IllegalArgumentException(msg);
        }

        _serviceUrl = serviceUrl;

        _authInfo = authInfo;
        _projectId = projectId;
    }

    public BasicAuthInfo getAuthInfo() {
        return _authInfo;
    }

    public String getServiceUrl() {
        return _serviceUrl;
    }

    public String getProjectId() {
    	return _projectId;
    }

}
