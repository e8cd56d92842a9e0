package com.galvofen.wsf.support.qname;

import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

import javax.xml.namespace.QName;

public final class QNameUtils {

    public static QName toQName(String text)
    {
        URI resourceURI = URIs.create(text);
        return toQName(resourceURI);
    }


    public static QName toQName (URI resourceURI)
    {
        String nsURI = URIs.getNamespace(resourceURI).toString();
        // The fragment is null when the URI has none, and QName rejects a null local part with
        // IllegalArgumentException.
        String localName = resourceURI.getFragment();
        // A trailing '#' is stripped so the namespace does not carry the fragment separator.
        if (nsURI.endsWith("#")) {
            //assume that this is wrong: if you're using '#' you can't have
            //an empty ncname anyway so that case doesn't happen with '#'
            nsURI = nsURI.substring(0, nsURI.length() - 1);
        }
        return new QName(nsURI, localName);
    }

    private QNameUtils() {}
}
