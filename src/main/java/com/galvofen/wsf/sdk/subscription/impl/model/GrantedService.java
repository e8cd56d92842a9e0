/*
 * Wraps a subscribable service with a list of GrantedChannel wrappers, one per supported channel,
 * built at construction. mergeActions folds another service in: a channel id not yet present is
 * added as is, otherwise its actions are added to the matching local channel. retainActions
 * narrows every channel to a granted set of actions and drops channels left with none. getActions
 * flattens the actions of all channels, which GrantedServicesResult uses to decide whether the
 * service has anything granted, and toXml writes the service details and the remaining channels.
 */
package com.galvofen.wsf.sdk.subscription.impl.model;

import com.galvofen.wsf.model.service.IChannel;
import com.galvofen.wsf.model.service.ISubscribableService;
import com.galvofen.wsf.schema.sdk.WBusinessService;
import com.galvofen.wsf.schema.sdk.WChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Bean for use with client security checks.
 */
public final class GrantedService
{
    private static final Log LOG = LogFactory.getLog(GrantedService.class);
    
    private ISubscribableService _internalForm;
    /**
     * A list, so uniqueness of channel ids across merges rests on the contains check in the
     * private mergeActions.
     */
    private List _channels = new ArrayList();

    public GrantedService(ISubscribableService service)
    {
        _internalForm = service;
        populateChannels(service);
    }

    private void populateChannels(ISubscribableService service)
    {
        // Reads the field rather than the parameter; both are the same object because the
        // constructor assigns the field first.
        Collection channels = _internalForm.getSupportedChannel();
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Populating GrantedChannels for '" + _internalForm + "'");
            LOG.debug("Populating GrantedChannels using: " + channels);
        }
        for (Iterator i = channels.iterator(); i.hasNext();)
        {
            _channels.add(new GrantedChannel((IChannel) i.next()));
        }
    }

    ISubscribableService internalForm()
    {
        return _internalForm;
    }
    
    /**
     * Each source channel is merged into every local channel with the same id. Channels found only
     * in the source (granted through another subscription) are added.
     */
    public void mergeActions(GrantedService source)
    {
        for (Iterator i = source._channels.iterator(); i.hasNext();)
        {
            GrantedChannel channel = (GrantedChannel) i.next();
            // Resolves to the private overload because the argument's static type is
            // GrantedChannel.
            mergeActions(channel);
        }
    }

    private void mergeActions(GrantedChannel source)
    {
        // contains compares by channel id; an unseen channel is added by reference, so it is
        // shared with the source service rather than copied.
        if (!_channels.contains(source))
        {
            _channels.add(source);
            return;
        }
        // Every local channel is offered the source, but GrantedChannel.mergeActions ignores those
        // whose id differs, so only the matching channel gains actions.
        for (Iterator i = _channels.iterator(); i.hasNext();)
        {
            GrantedChannel channel = (GrantedChannel) i.next();
            channel.mergeActions(source);
        }
    }

    public void retainActions(Collection actions)
    {
        // Empty channels are collected and removed after the loop, since removing from _channels
        // while its iterator is in use would throw ConcurrentModificationException.
        Collection emptyChannels = new ArrayList();
        for (Iterator i = _channels.iterator(); i.hasNext();)
        {
            GrantedChannel channel = (GrantedChannel) i.next();
            channel.retainActions(actions);
            if (channel.getActions().isEmpty())
            {
                emptyChannels.add(channel);
            }
        }
        _channels.removeAll(emptyChannels);
    }

    public boolean equals(Object obj)
    {
        if ( !( obj instanceof GrantedService ) )
        {
            return false;
        }
        
        GrantedService other = (GrantedService) obj;
        return _internalForm.getId().equals(other._internalForm.getId());
    }

    public int hashCode()
    {
        return _internalForm.getId().hashCode();
    }

    List getActions()
    {
        // The same action id can appear more than once when several channels carry it; the shown
        // caller only tests whether the list is empty.
        List actions = new ArrayList();
        for (Iterator i = _channels.iterator(); i.hasNext();)
        {
            GrantedChannel channel = (GrantedChannel) i.next();
            actions.addAll(channel.getActions());
        }
        return actions;
    }

    public String toString()
    {
        return "GrantedService(" + _internalForm.getId() + ")";
    }

    public WBusinessService toXml(ToXmlMapper mapper)
    {
        WBusinessService xml = WBusinessService.Factory.newInstance();
        mapper.copyBusinessServiceDetails(_internalForm, xml);
        xml.setSupportedChannelArray(channelsAsXml(mapper));
        return xml;
    }

    private WChannel[] channelsAsXml(ToXmlMapper mapper)
    {
        // XML channels follow the list order, that is construction order followed by channels
        // added through merges.
        WChannel[] xmls = new WChannel[_channels.size()];
        int i = 0;
        for (Iterator j = _channels.iterator(); j.hasNext();)
        {
            GrantedChannel channel = (GrantedChannel) j.next();
            xmls[i++] = channel.toXml(mapper);
        }
        return xmls;
    }
}
