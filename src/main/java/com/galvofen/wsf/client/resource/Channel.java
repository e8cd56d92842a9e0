/*
 * Wraps a supported channel, listing the web services it invokes and turning its declared type
 * into a spaced display name. It reuses the service namespaces from BaseResourceObject.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.client.BaseClientObject;
import com.galvofen.wsf.model.service.IChannel;

import java.net.URI;
import java.util.Collection;

/**
 * Catalog representation of a supported channel.
 */
public class Channel extends BaseClientObject {

    protected IChannel getDelegate() {
        return (IChannel) getThing();
    }

    public Collection getWebServices() {
        return a4t(getDelegate().getInvokesService());
    }

    // Derives a readable name from the declared type, e.g. "WebServiceChannel" becomes "Web Service".
    public String getDisplayType() {
        String type = getDeclaredType().getFragment();

        // Only a trailing "Channel" suffix is cut; a fragment without that suffix is spaced as it
        // stands.
        if (type.endsWith("Channel")) {
            type = type.substring(0, type.length() - "Channel".length());
        }

        type = spacify(type);

        return type;
    }

    private String spacify(String type) {
        StringBuffer buff = new StringBuffer(type.length() + 5);
        int len = type.length();
        for (int i = 0; i < len; i++) {
            char foo = type.charAt(i);
            // A space goes before an uppercase letter only when a lowercase letter follows it, so
            // acronyms stay together: "JMSQueue" becomes "JMS Queue" and "HTTP" is unchanged.
            if (i != 0 && Character.isUpperCase(foo) && (i + 1 < len) && Character.isLowerCase(type.charAt(i + 1))) {
                buff.append(' ');
            }
            buff.append(foo);
        }
        return buff.toString();
    }

    public URI getOntologyNamespace() {
        return BaseResourceObject.ONT_NAMESPACE;
    }

    public URI getInstanceNamespace() {
        return BaseResourceObject.INST_NAMESPACE;
    }

}
