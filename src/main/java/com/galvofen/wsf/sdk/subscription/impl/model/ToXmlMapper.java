package com.galvofen.wsf.sdk.subscription.impl.model;

import com.ibm.ws.fabric.modelstore.session.IPersistedObject;
import com.ibm.ws.fabric.modelstore.session.StoredSet;
import com.ibm.ws.fabric.support.g11n.MLString;
import com.ibm.ws.fabric.support.g11n.util.LocaleUtils;
import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.model.service.IApplication;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.schema.sdk.WBaseObject;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.support.uri.CUri;
import com.galvofen.wsf.support.uri.URIs;

import java.net.URI;

/**
 * Copies the catalog things of granted services into their schema beans, with names and
 * descriptions in one language, the way the SDK's Internal2XmlMapper does for client objects.
 */
public final class ToXmlMapper
{
    private static final CUri LABEL_URI = CUri.create("http://www.w3.org/2000/01/rdf-schema#label");
    private static final CUri COMMENT_URI = CUri.create("http://www.w3.org/2000/01/rdf-schema#comment");

    private final String _lang;

    /**
     * @param lang the language tag of names and descriptions; null for the current user's locale
     */
    public ToXmlMapper(String lang)
    {
        _lang = lang;
    }

    /**
     * The service's own details and, as its application, the summary of its parent application.
     */
    public void copyBusinessServiceDetails(ISubscribableService service, WBusinessService xml)
    {
        copyThingDetails(service, xml);
        IApplication application = service.getParentApplication();
        if (null != application)
        {
            copyThingDetails(application, xml.addNewApplication());
        }
    }

    /**
     * Id, declared type, name, description and the namespaces of the thing and of its type.
     */
    public void copyThingDetails(IThing thing, WBaseObject xml)
    {
        xml.setId(thing.getId());
        URI type = thing.getDeclaredType();
        if (null != type)
        {
            xml.setDeclaredType(type.toString());
            xml.setOntologyNamespace(URIs.getNamespace(type).toString());
        }
        xml.setInstanceNamespace(URIs.getNamespace(thing.getURI()).toString());
        xml.setName(text(thing, LABEL_URI));
        xml.setDescription(text(thing, COMMENT_URI));
    }

    /**
     * The thing is one of the model store's, whose stored values hold every language's text.
     */
    private String text(IThing thing, CUri property)
    {
        MLString texts = ((StoredSet) ((IPersistedObject) thing).getProperty(property)).asMLString();
        if (null == texts)
        {
            return null;
        }
        return null == _lang ? texts.toString()
            : texts.toString(LocaleUtils.localeForLanguageTag(_lang));
    }
}
