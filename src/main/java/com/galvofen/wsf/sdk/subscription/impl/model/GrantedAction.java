/*
 * Wraps one channel action so that actions compare, hash and sit in sets by their id alone, and
 * writes it out as an XML channel action. The constructor rejects a null action, so every later
 * method can dereference the wrapped action without a check.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.schema.sdk.WChannelAction;

import java.util.Collection;

/**
 * Bean for use with client application security checks.
 */
public final class GrantedAction
{
    private static final Translations TLNS =
        CatalogServiceGlobalization.getTranslations();
    
    /**
     * Only the id of this action feeds equality and hashing, so two wrappers of different objects
     * with the same id count as the same action.
     */
    private IChannelAction _internalForm;

    public GrantedAction(IChannelAction action)
    {
        if (null == action)
        {
            String msg = TLNS.getMLMessage("service.subscription.granted-action-creation-error").toString();
            throw new IllegalArgumentException(msg);
        }
        _internalForm = action;
    }

    IChannelAction internalForm()
    {
        return _internalForm;
    }

    public boolean equals(Object obj)
    {
        if ( !( obj instanceof GrantedAction ) )
        {
            return false;
        }
        GrantedAction other = (GrantedAction) obj;
        // Id equality is what lets a set of granted actions from a policy be intersected with a
        // channel's actions even though the wrapped objects differ.
        return _internalForm.getId().equals(other._internalForm.getId());
    }

    public int hashCode()
    {
        return _internalForm.getId().hashCode();
    }

    public String toString()
    {
        return "GrantedAction(" + _internalForm.getId() + ")";
    }

    public WChannelAction toXml(ToXmlMapper mapper)
    {
        WChannelAction xml = WChannelAction.Factory.newInstance();
        mapper.copyThingDetails(_internalForm, xml);
        // A missing component URI is written as null rather than as the text "null".
        xml.setComponentUri(asString(_internalForm.getComponentURI()));
        xml.setActionRoleArray(actionRolesAsXml());
        return xml;
    }

    private String asString(Object value)
    {
        return null == value ? null : value.toString();
    }
    
    private String[] actionRolesAsXml()
    {
        Collection roles = _internalForm.getActionRole();
        // The array is sized to the role collection, so an empty role collection gives an empty
        // array.
        return (String[]) (String[]) roles.toArray(new String[roles.size()]);
    }
}
