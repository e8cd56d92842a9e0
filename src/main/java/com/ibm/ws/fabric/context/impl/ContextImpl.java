package com.ibm.ws.fabric.context.impl;

import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.websphere.fabric.types.TypedValue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A context as the context managers keep and hand out.
 */
public class ContextImpl implements InternalContext {

    private static final long serialVersionUID = 1L;

    private final String _id;
    private final String _parentId;
    private final String _rootId;
    private final Moment _creation;
    private Moment _expiration;
    private final Map<String, TypedValue> _properties = new HashMap<String, TypedValue>();
    private final Map<Serializable, Serializable> _attachments = new HashMap<Serializable, Serializable>();

    /**
     * @param id the context's id
     * @param parentId the parent's id, or null
     * @param rootId the root's id, or null to make this context its own root
     * @param creation when the context was created
     * @param expiration when it expires ({@link InternalContext#NEVER} for never)
     */
    public ContextImpl(String id, String parentId, String rootId, Moment creation, Moment expiration) {
        _id = id;
        _parentId = parentId;
        _rootId = rootId == null ? id : rootId;
        _creation = creation;
        _expiration = expiration;
    }

    /**
     * A copy of a context, with its own property and attachment maps.
     *
     * @param original the context to copy
     */
    public ContextImpl(InternalContext original) {
        this(original, true);
    }

    private ContextImpl(InternalContext original, boolean withAttachments) {
        this(original.getId(), original.getParentId(), original.getRootId(),
            original.getCreationMoment(), original.getExpirationMoment());
        _properties.putAll(original.getProperties());
        if (withAttachments) {
            _attachments.putAll(original.getAttachments());
        }
    }

    public String getId() {
        return _id;
    }

    public String getParentId() {
        return _parentId;
    }

    public String getRootId() {
        return _rootId;
    }

    public Moment getCreationMoment() {
        return _creation;
    }

    public Moment getExpirationMoment() {
        return _expiration;
    }

    public void setExpirationMoment(Moment expiration) {
        _expiration = expiration;
    }

    public Set<String> getPropertyNameSet() {
        return _properties.keySet();
    }

    public TypedValue getProperty(String key) {
        return _properties.get(key);
    }

    /**
     * A null value removes the property.
     */
    public void setProperty(String key, TypedValue value) {
        if (value == null) {
            _properties.remove(key);
        } else {
            _properties.put(key, value);
        }
    }

    public void removeProperty(String key) {
        _properties.remove(key);
    }

    public Map<String, TypedValue> getProperties() {
        return _properties;
    }

    public Map<Serializable, Serializable> getAttachments() {
        return _attachments;
    }

    public Serializable getAttachment(Serializable key) {
        return _attachments.get(key);
    }

    public void setAttachment(Serializable key, Serializable value) {
        _attachments.put(key, value);
    }

    public Context stripAttachments() {
        return new ContextImpl(this, false);
    }

    @Override
    public String toString() {
        return "Context[id=" + _id + ", parent=" + _parentId + ", expires=" + _expiration
            + ", properties=" + _properties + "]";
    }
}
