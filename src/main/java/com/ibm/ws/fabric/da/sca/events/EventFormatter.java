package com.ibm.ws.fabric.da.sca.events;

import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatFailedException;

import commonj.sdo.DataObject;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Formats the Dynamic Assembly events into common base events.
 */
public interface EventFormatter {

    /**
     * Implementations take an AbstractFabricEvent, whereas EventFormatterFactory picks a formatter
     * from any FabricEvent.
     */
    public static final String COPYRIGHT =
        "\ufffd Copyright Acme Labs 2008.";

    /**
     * Method responsible for formatting a CEI event.
     * 
     * @param event an abstract fabric event that occurred.
     * 
     * @param pluginSettings The plugin settings
     * 
     * @param options options that should be used when formatting the event
     * 
     * @return a common base event representation of the event
     * 
     * @throws EventFormatFailedException if an error occurs during the event formatting
     */
    CommonBaseEvent format(AbstractFabricEvent event,
                           PluginSettings pluginSettings,
                           DataObject options) throws EventFormatFailedException;

}
