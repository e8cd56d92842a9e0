/*
 * Hands out the seven client admins (application suites, applications, business services, assets,
 * users, organizations and authorization) that the SDK services call. It does not say how the
 * admins are obtained.
 */
package com.ibm.ws.fabric.client;

import com.galvofen.wsf.client.enrollment.AuthorizationAdmin;
import com.galvofen.wsf.client.resource.ApplicationAdmin;
import com.galvofen.wsf.client.resource.ApplicationSuiteAdmin;
import com.galvofen.wsf.client.resource.AssetsAdmin;
import com.galvofen.wsf.client.resource.BusinessServiceAdmin;
import com.galvofen.wsf.client.subscriber.OrgAdmin;
import com.galvofen.wsf.client.subscriber.UserAdmin;

/**
 * The client admins that the SDK services work through.
 */
public interface ClientAdapterAccess {

    ApplicationSuiteAdmin getApplicationSuiteAdmin();

    ApplicationAdmin getApplicationAdmin();

    BusinessServiceAdmin getBusinessServiceAdmin();

    AssetsAdmin getAssetsAdmin();

    UserAdmin getUserAdmin();

    OrgAdmin getOrgAdmin();

    AuthorizationAdmin getAuthorizationAdmin();
}
