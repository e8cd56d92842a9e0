package com.galvofen.wsf.client.subscriber;

import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.client.resource.SubscribableService;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectSession;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Represents a type of role in the subscriber.owl ontology. This is a wrapper
 * class particularly useful for application UIs, as it encapsulates method
 * for listing particular sets of information related to the type to help
 * determine which services a user with such a role could subscribe to.
 */
public final class RoleType {
    /**
     * The constants have no session and no description. They serve for comparison and for
     * isTypeOf, not for getSubscribableServices.
     */
    public static final RoleType ADMIN = new RoleType(null, "Administrator",
            URIs.create(BaseSubscriberObject.ONT_NAMESPACE + "Administrator"));
    public static final RoleType DEVELOPER = new RoleType(null, "Developer",
            URIs.create(BaseSubscriberObject.ONT_NAMESPACE + "Developer"));

    private String desc, name;
    private URI typeUri;
    private AdapterObjectSession session;

    /**
     * Skips the registry lookup, so desc stays null and the name is the given display name.
     */
    private RoleType(AdapterObjectSession sess, String displayName, URI type) {
        typeUri = type;
        session = sess;
        name = displayName;
    }

    /**
     * Name and description come from the class metadata for the type URI, so sess must be
     * non-null.
     */
    public RoleType(AdapterObjectSession sess, URI type) {
        typeUri = type;
        session = sess;

        ClassInfo clazz = sess.getMetadataRegistry().getClassInfo(type);
        name = clazz.getDisplayName();
        desc = clazz.getComment();
    }

    public String getId() {
        return typeUri.toString();
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return desc;
    }

    public URI getTypeUri() {
        return typeUri;
    }

    /**
     * equals and hashCode depend on this field, so a RoleType held in a hash-based collection must
     * not have its type changed.
     */
    public void setTypeUri(URI typeUri) {
        this.typeUri = typeUri;
    }

    /**
     * Equality uses only the type URI. Name, description and session are ignored, so a constant
     * equals a registry-built RoleType with the same URI.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RoleType) {
            return typeUri.equals(((RoleType) obj).getTypeUri());
        } else {
            return false;
        }
    }

    public int hashCode() {
        return typeUri.hashCode();
    }

    public String toString() {
        return "RoleType: " + getTypeUri();
    }

    /**
     * Retrieves the list of all the services for which users of the specified
     * type can subscribe.
     *
     * @return services collection.
     */
    public Collection<SubscribableService> getSubscribableServices() {
        Collection<SubscribableService> results = new ArrayList<SubscribableService>();
        // One query per subclass, with results appended in turn. A service found for several
        // subclasses appears more than once.
        Collection<ClassInfo> subClasses = session.getMetadataRegistry()
                .getClassInfo(getTypeUri()).getAllSubClasses();
        AdapterObjectQuery query;
        for (ClassInfo info : subClasses) {
            query = session.namedQuery("ONT.business.services.for.role.type");
            query.uriParam(info.getTypeUri());
            results.addAll(session.find(SubscribableService.class, query));
        }
        return results;
    }
}
