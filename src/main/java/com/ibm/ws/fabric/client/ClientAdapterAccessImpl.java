/*
 * Holds the seven client admins in plain fields that are filled through bean-style setters and
 * read back through the interface's getters. Each setter stores the object it is given as is. Each
 * getter returns whatever was last set. There is no other state and no logic, so the configuration
 * that builds this bean decides which admins are present.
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
 * The client admins as the client API's beans XML hands them in: the admin proxies built over
 * the model store.
 */
public class ClientAdapterAccessImpl implements ClientAdapterAccess {

    /**
     * Each field stays null until its setter runs, and nothing checks that all seven were set, so
     * a getter called before configuration, or for an admin the configuration leaves out, returns
     * null.
     */
    private ApplicationSuiteAdmin _applicationSuiteAdmin;
    private ApplicationAdmin _applicationAdmin;
    private BusinessServiceAdmin _businessServiceAdmin;
    private AssetsAdmin _assetsAdmin;
    private UserAdmin _userAdmin;
    private OrgAdmin _orgAdmin;
    private AuthorizationAdmin _authorizationAdmin;

    public ApplicationSuiteAdmin getApplicationSuiteAdmin() {
        return _applicationSuiteAdmin;
    }

    /**
     * Accepts null and replaces any earlier admin, without copying it or checking it; the other
     * six setters behave the same way.
     */
    public void setApplicationSuiteAdmin(ApplicationSuiteAdmin applicationSuiteAdmin) {
        _applicationSuiteAdmin = applicationSuiteAdmin;
    }

    public ApplicationAdmin getApplicationAdmin() {
        return _applicationAdmin;
    }

    public void setApplicationAdmin(ApplicationAdmin applicationAdmin) {
        _applicationAdmin = applicationAdmin;
    }

    public BusinessServiceAdmin getBusinessServiceAdmin() {
        return _businessServiceAdmin;
    }

    public void setBusinessServiceAdmin(BusinessServiceAdmin businessServiceAdmin) {
        _businessServiceAdmin = businessServiceAdmin;
    }

    public AssetsAdmin getAssetsAdmin() {
        return _assetsAdmin;
    }

    public void setAssetsAdmin(AssetsAdmin assetsAdmin) {
        _assetsAdmin = assetsAdmin;
    }

    public UserAdmin getUserAdmin() {
        return _userAdmin;
    }

    public void setUserAdmin(UserAdmin userAdmin) {
        _userAdmin = userAdmin;
    }

    public OrgAdmin getOrgAdmin() {
        return _orgAdmin;
    }

    public void setOrgAdmin(OrgAdmin orgAdmin) {
        _orgAdmin = orgAdmin;
    }

    public AuthorizationAdmin getAuthorizationAdmin() {
        return _authorizationAdmin;
    }

    /**
     * The fields are neither volatile nor synchronized, so setting them is expected to finish
     * before other threads start reading them.
     */
    public void setAuthorizationAdmin(AuthorizationAdmin authorizationAdmin) {
        _authorizationAdmin = authorizationAdmin;
    }
}
