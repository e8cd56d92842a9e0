package com.galvofen.wsf.client.enrollment;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

import java.net.URI;
import java.util.Collection;

/** API for enrollment services exposed by the server.
 *
 */
public interface AuthorizationAdmin extends AdapterObjectAdmin {


    /** enroll the identified organization in the identified service.
     *
     * @param orgId the organization to enroll, e.g., by name.
     * @param serviceId the plain-text ID of the service in which to enroll the
     * organization.
     * @return the new enrollment
     */
    Enrollment enrollOrganization(String orgId, String serviceId);

    /**
     * disenroll the organization with the given ID.
     * @param orgId the org to disenroll
     */
    void disenrollOrganization(String orgId);


    /**
     * @param enrollmentId the ID of the enrollment to look up
     * @return the matching enrollment
     */
    Enrollment getEnrollment(String enrollmentId);

    /**
     * save the enrollment.
     * @param e the enrollment to save as-is.
     */
    void saveEnrollment(Enrollment e);

    /**
     * Matches the no-argument new-prefix pattern, which StandardAdminOperationsProxy routes to
     * createClientObject with "Subscription".
     */
    Subscription newSubscription();

    /**
     * Matches the get-prefix pattern with a single String, which StandardAdminOperationsProxy
     * routes to getClientObject.
     */
    Subscription getSubscription(String subscriptionId);

    void saveSubscription(Subscription s);

    /**
     * delete the subscription as such.
     * @param s the subscription to delete.
     */
    void deleteSubscription(Subscription s);


    void grantUserRole(String userId, String role, URI scopeId);

    /**
     * Collection form of the single-user grant, taking several user IDs and several scope IDs.
     */
    void grantUserRole(Collection<String> userIds, String role, Collection<URI> scopeIds);

    void grantBootstrapRole(String role);

    void revokeUserRole(String userId, String role);


    void updateUserRoles(String userId, String role, URI[] scopeIds);
    void updateUserSubscriptions(String userId, String[] subTypes, String[] subScopes);


    void flushAuthenticationCache(String serviceId);
}
