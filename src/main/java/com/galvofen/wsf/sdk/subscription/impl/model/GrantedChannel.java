/*
 * Wraps a channel together with a mutable set of GrantedAction wrappers, filled once from the
 * channel's actions when the wrapper is built. The set can then be narrowed by retainActions and
 * widened by mergeActions from another wrapper with the same channel id; because GrantedAction
 * equality is by id, both steps match actions by id. Equality and hashing use the channel id, and
 * toXml writes the channel details plus one element for each action still in the set.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.galvofen.wsf.model.service.IChannel;
import com.galvofen.wsf.model.service.IChannelAction;
import com.galvofen.wsf.schema.sdk.WChannel;
import com.galvofen.wsf.schema.sdk.WChannelAction;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean for use with client security checks
 */
public class GrantedChannel
{
    private static final Log LOG = LogFactory.getLog(GrantedChannel.class);
    
    private IChannel _internalForm;
    /**
     * A HashSet, so two channel actions with the same id collapse into one entry.
     */
    private Set _actions = new HashSet();

    public GrantedChannel(IChannel channel)
    {
        _internalForm = channel;
        // Must run after the assignment above, since the debug lines in populateActions print
        // _internalForm.
        populateActions(channel);
    }

    public void retainActions(Collection collection)
    {
        // Keeps an action only if some element of the collection equals it, which for
        // GrantedAction elements means the same id; any other element type never matches.
        _actions.retainAll(collection);
    }

    public void mergeActions(GrantedChannel channel)
    {
        // A channel with a different id is ignored, so this is a no-op unless both wrappers stand
        // for the same channel.
        if (equals(channel))
        {
            // The same GrantedAction objects are shared, and ids already present are not added
            // twice.
            _actions.addAll(channel.getActions());
        }
    }
    
    IChannel internalForm()
    {
        return _internalForm;
    }

    private void populateActions(IChannel channel)
    {
        Collection actions = channel.getChannelAction();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Populating GrantedActions for '" + _internalForm + "'");
            LOG.debug("Populating GrantedActions using: " + actions);
        }
        for (Iterator i = actions.iterator(); i.hasNext();)
        {
            _actions.add(new GrantedAction((IChannelAction) i.next()));
        }
    }

    Collection getActions()
    {
        // Returns the live set rather than a copy, so callers see later retain and merge changes.
        return _actions;
    }

    public boolean equals(Object obj)
    {
        if ( !( obj instanceof GrantedChannel ) )
        {
            return false;
        }
        GrantedChannel other = (GrantedChannel) obj;
        return _internalForm.getId().equals(other._internalForm.getId());
    }

    public int hashCode()
    {
        return _internalForm.getId().hashCode();
    }

    public String toString()
    {
        return "GrantedChannel(" + _internalForm.getId() + ")";
    }

    public WChannel toXml(ToXmlMapper mapper)
    {
        WChannel xml = WChannel.Factory.newInstance();
        mapper.copyThingDetails(_internalForm, xml);
        xml.setActionArray(actionsAsXml(mapper));
        return xml;
    }

    private WChannelAction[] actionsAsXml(ToXmlMapper mapper)
    {
        // HashSet iteration order is unspecified, so the order of actions in the XML may vary
        // between runs.
        WChannelAction[] xmls = new WChannelAction[_actions.size()];
        int i = 0;
        for (Iterator j = _actions.iterator(); j.hasNext();)
        {
            GrantedAction action = (GrantedAction) j.next();
            xmls[i++] = action.toXml(mapper);
        }
        return xmls;
    }
}
