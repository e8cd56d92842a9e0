package com.ibm.websphere.fabric.types;

import java.io.Serializable;
import java.util.Set;

/**
 * A context of the context manager: an identified set of typed properties, with its parent and
 * root context, its creation and expiration moments, and attachments (serializable values kept
 * with the context for the engine's own use, not properties).
 */
public interface Context {

    String getId();

    /**
     * @return the id of the parent context, or null for a root context
     */
    String getParentId();

    /**
     * @return the id of the root of this context's tree (its own id for a root context)
     */
    String getRootId();

    Moment getCreationMoment();

    /**
     * @return the moment the context expires
     */
    Moment getExpirationMoment();

    Set<String> getPropertyNameSet();

    /**
     * @return the property's value, or null when the context has none
     */
    TypedValue getProperty(String key);

    void setProperty(String key, TypedValue value);

    void removeProperty(String key);

    Serializable getAttachment(Serializable key);

    void setAttachment(Serializable key, Serializable value);

    /**
     * @return a copy of this context without its attachments
     */
    Context stripAttachments();
}
