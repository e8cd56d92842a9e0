/*
 * Holds a channel type URI together with the label and comment read once from the session's
 * metadata registry at construction. Equality and hashing use only the type URI, so two instances
 * built for the same URI are equal whatever their names.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectSession;

import java.net.URI;

/**
 * Information about a channel type from the catalog.
 */
public final class ChannelType {

    private String name;
    private String desc;
    private URI typeUri;
    private AdapterObjectSession session;

    public ChannelType(AdapterObjectSession sess, URI type) {
        this.typeUri = type;
        this.session = sess;

        ClassInfo clazz = sess.getMetadataRegistry().getClassInfo(type);

        desc = clazz.getComment();
        name = clazz.getLabel();
        // Without a label, the URI fragment becomes the name: a type ending in #SoapChannel is
        // named SoapChannel.
        if (name == null) {
            name = type.getFragment();
        }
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

	public void setTypeUri(URI typeUri) {
		this.typeUri = typeUri;
	}

	public boolean equals(Object obj) {
        if (obj instanceof ChannelType) {
            return this.typeUri.equals(((ChannelType) obj).getTypeUri());
        }
        return false;
    }

    public int hashCode() {
        return this.typeUri.hashCode();
    }

    public String toString() {
        return "ChannelType: " + getName();
    }
}
