package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.websphere.fabric.types.PolicyAssertion;
import com.ibm.websphere.fabric.types.TypedValueSet;
import com.ibm.ws.fabric.da.api.FabricEvent;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.events.AbstractEnhancedFabricEvent;
import com.ibm.ws.fabric.da.sca.events.AbstractFabricEvent;
import com.ibm.ws.fabric.da.sca.events.EventFormatter;
import com.ibm.ws.fabric.da.sca.events.EventFormatterFactory;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatFailedException;
import com.ibm.ws.fabric.da.sca.events.exception.EventFormatterException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.session.WBISessionManager;
import com.ibm.wsspi.sca.message.BodyElement;
import com.ibm.wsspi.session.ActivityData;

import commonj.sdo.DataObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * This class is responsible for creating and firing the events.
 * 
 * Code that generates an event only adds it to the event queue of the assembly state.
 * 
 * When it is the time, the queued events will be processed here, with the emitter held by the assembly state. 
 *
 */
public final class EventFiringUtility extends LoggingSupport {

	/**
	 * Mappings from event names to the property name that will be used in the
	 * policy to enable or disable the firing of the given event. The mappings
	 * are also used as a list of event types that are currently supported.
	 */
	private static final Map<String, String> SUPPORTED_EVENT_TYPES = loadSupportedEventTypes();

	/** The instance of the EventFiringUtility */
	private static final EventFiringUtility INSTANCE = new EventFiringUtility();
	private static final String CALLER_NAME = "EventFiringUtility"; //$NON-NLS-1$


	public static EventFiringUtility getInstance() {
		return INSTANCE;
	}

	/** private constructor. */
	private EventFiringUtility() {
	}


	/**
	 * Formats and sends every queued event as one batch. The queue is emptied afterwards on every
	 * path, including when there is no emitter or a runtime exception occurs, so events are never
	 * retried. Runtime exceptions are recorded and logged here and do not reach the caller.
	 */
	public void fireEvents(final AssemblyFacilities facilities, final AssemblyState state) {
		final List<FabricEvent> events = state.getEventQueue();
		if ((events == null) || events.isEmpty()) {
			// quick fail if there are no events. This will save some unnecessary steps
			return;
		}

		if (getLogger().isLoggable(Level.FINE)) {
			getLogger().log(Level.FINE, "Total count of CBEs enabled to fire = " + events.size()); //$NON-NLS-1$
		}

		try {
			fireEventsInList(facilities, state);
		} catch (final RuntimeException e) {
			FFDCFilter.processException(e, CALLER_NAME, ExceptionUtil.getCurrentLineNumber());
			getLogger().log(Level.SEVERE, e.getMessage());
			return;
		}
		finally {
			/* Cleanup old events*/
			events.clear();
		}
	}

	/**
	 * Fire all the events in the queue
	 * 
	 * @param facilities assembler facilities
	 * @param state assembly state
	 */
	@SuppressWarnings("unchecked")
	private void fireEventsInList(final AssemblyFacilities facilities, final AssemblyState state) {

		// With no emitter nothing is sent, but fireEvents still clears the queue, so these events
		// are dropped.
		final Emitter emitter = state.getEventEmitter();
		if (emitter == null) {
			// if the emitter is null we cannot emit any events
			return;
		}

		final List<CommonBaseEvent> cbesToFire = new ArrayList<CommonBaseEvent>();
		// Every queued entry must be an AbstractFabricEvent. Any other type throws
		// ClassCastException, which aborts the whole batch before anything is sent.
		for (final Object o : state.getEventQueue()) {
			final AbstractFabricEvent fabricEvent = (AbstractFabricEvent) o;
			final CommonBaseEvent cbe = formatOneEvent(fabricEvent, facilities, state);

			// An event that cannot be formatted is skipped so the remaining events still go out.
			if (cbe == null) {
				continue;
			}

			/* Finally add it to the event queue */
			cbesToFire.add(cbe);
		}

		// sendEvents is skipped when no event could be formatted.
		if (!cbesToFire.isEmpty()) {
			fireCBEs(emitter, cbesToFire);
		}
	}

	/**
	 * Create a CBE for a single event, given an event formtter factory and DA
	 * settings for a plugin.
	 * 
	 * @param fabricEvent event to format
	 * @param fac assembler facilities
	 * @param state assembly state
	 * @return CBE for the event, or null if the event cannot be formatted
	 */
	private CommonBaseEvent formatOneEvent(final AbstractFabricEvent fabricEvent, final AssemblyFacilities fac, final AssemblyState state) {
		// Only the two formatter exceptions are caught here, so one bad event is skipped. Runtime
		// exceptions from updateEvent or the formatter propagate and abort the whole batch in
		// fireEvents.
		final EventFormatterFactory formatterFactory = EventFormatterFactory.getInstance();
		CommonBaseEvent cbe = null;

		try {
			// The formatter is looked up before updateEvent, so an event with no formatter is
			// never stamped.
			final EventFormatter formatter = formatterFactory.getEventFormatter(fabricEvent);
			updateEvent(state, fabricEvent);
			final BodyElement msgBody = state.getMessage().getBodyElement();
			// A body that is not a DataObject is reported through FFDC, and the method returns
			// null for this event.
			if (msgBody instanceof DataObject) {
				cbe = formatter.format(fabricEvent, fac.getPluginSettings(), (DataObject) msgBody);
			} else {
				FFDCFilter.processException(new IllegalArgumentException("The body element for the Message is not a DataObject"), //$NON-NLS-1$
						CALLER_NAME, ExceptionUtil.getCurrentLineNumber());
			}
		} catch (final EventFormatterException e) {
			FFDCFilter.processException(e, CALLER_NAME, ExceptionUtil.getCurrentLineNumber());
			getLogger().log(Level.SEVERE, DaScaMessages.getString("CBE_FORMATTER_NOT_FOUND")); //$NON-NLS-1$
		} catch (final EventFormatFailedException e) {
			FFDCFilter.processException(e, CALLER_NAME, ExceptionUtil.getCurrentLineNumber());
			getLogger().log(Level.SEVERE, DaScaMessages.getString("CBE_FORMATTER_FAILED")); //$NON-NLS-1$
		}

		return cbe;
	}

	/**
	 * Send the given list of CBEs to the given emitter using a single call to
	 * sendEvents().
	 * 
	 * @param emitter emitter to use for sending the events
	 * @param cbesToFire list of CBEs to send
	 */
	private void fireCBEs(final Emitter emitter, final List<CommonBaseEvent> cbesToFire) {
		try {
			// All events go out in one call. On EventsException the batch is only logged, not
			// resent.
			emitter.sendEvents(cbesToFire.toArray(new CommonBaseEvent[cbesToFire.size()]));
			getLogger().fine("Sending CBE to event emitter"); //$NON-NLS-1$
		} catch (final EventsException e) {
			FFDCFilter.processException(e, CALLER_NAME, ExceptionUtil.getCurrentLineNumber());
			getLogger().log(Level.SEVERE, DaScaMessages.getString("CBE_CREATE_FAILURE")); //$NON-NLS-1$
		}
	}

	/**
	 * Filter out any fabric events that should not be fired given the selection
	 * policy of the assembler
	 * 
	 * @param state assembly state
	 */
	public void filterEventsUsingPolicy(final AssemblyState state) {
		// Removes disabled events from the queue in place. Marks the policy as used by the
		// container when any kept or removed event was decided by a policy assertion.
		final List<FabricEvent> events = state.getEventQueue();
		if ((events == null) || events.isEmpty()) {
			// quick exist if there are no events.
			return;
		}

		boolean policyUsedByContainer = false;
		final CompositePolicy selectionPolicy = state.getSelectionPolicy();

		// Removal goes through this iterator. Each call to filterSingleUsingPolicy consumes
		// exactly one element.
		for (final Iterator<FabricEvent> i = events.listIterator(); i.hasNext();) {
			final boolean usedByContainer = filterSingleUsingPolicy(selectionPolicy, i);
			policyUsedByContainer |= usedByContainer; // |= is not short-circuited
		}

		/* Mark that the policy is used by container */
		if (policyUsedByContainer) {
			state.markPolicyUsedByContainer();
		}

	}

	/**
	 * @param selectionPolicy given policy
	 * @param i iterator positioned at the next element, which should be removed
	 *        if it is disabled
	 * @return true of the policy was used to determine if the event is enabled
	 */
	private boolean filterSingleUsingPolicy(final CompositePolicy selectionPolicy, final Iterator<FabricEvent> i) {
		// Every return path below consumes exactly this one element, and i.remove() applies to it.
		final FabricEvent event = i.next();

		if (event instanceof AbstractEnhancedFabricEvent) {
			// For AbstractEnhancedFabricEvents fire the events unconditionally
			return false;
		}

		// The key is the fully qualified class name, so each subclass needs its own entry in the
		// properties file.
		final String eventName = event.getClass().getName();
		final Map<String, String> props = SUPPORTED_EVENT_TYPES;
		final String propertyName = props.get(eventName);

		// Unsupported types are removed and reported, and this does not count as policy use.
		if (propertyName == null) {
			getLogger().log(Level.FINE, "Event " + eventName + " is not supported");
			FFDCFilter.processException(new IllegalArgumentException("Event " + eventName + " is not supported"),
					EventFiringUtility.class.getName(), ExceptionUtil.getCurrentLineNumber());
			i.remove();
			return false;
		}

		if (null != selectionPolicy) {
			// skip the loop if there is no selection policy
			for (int j = 0; j < selectionPolicy.getAssertionCount(); j++) {

				final PolicyAssertion policyAssertion = selectionPolicy.getAssertionAt(j);

				final TypedValueSet list = policyAssertion.getInstanceProperties().getValues(propertyName);
				if (list != null && !list.isEmpty()) {

					final TypedValue typedVal = (TypedValue) list.getOne();
					if (isTrue(typedVal)) {
						if (getLogger().isLoggable(Level.FINE)) {
							getLogger().log(Level.FINE, "Property: " + propertyName + " is enabled to fire");
						}
						return true;
					} else if (isFalse(typedVal)) {
						i.remove();
						return true;
					}
				}

			}
		}

		// When no assertion decides, only the default-enabled property fires and every other event
		// is removed. This fallback does not count as policy use.
		if (isEnabledByDefault(propertyName)) {
			getLogger().log(Level.FINE, "Property: " + propertyName + " is enabled to fire");
		} else {
			i.remove();
		}

		return false;
	}

	private boolean isTrue(final TypedValue typedVal) {
		return "true".equalsIgnoreCase(typedVal.getValue());
	}

	private boolean isFalse(final TypedValue typedVal) {
		return "false".equalsIgnoreCase(typedVal.getValue());
	}

	/**
	 * Exactly one property name is on by default. Every other supported event fires only when an
	 * assertion sets it to "true".
	 */
	private boolean isEnabledByDefault(final String propertyName) {
		final String techErrorAssertion = "http://www.webifysolutions.com/2005/10/catalog/assertion#fireGeneralErrorEvent";
		return techErrorAssertion.equals(propertyName);
	}

	private void updateEvent(final AssemblyState state, final FabricEvent event) {
		if (!(event instanceof AbstractFabricEvent)) {
			throw new IllegalArgumentException("Event is not an AbstractFabricEvent");
		}

		final AbstractFabricEvent fabricEvent = (AbstractFabricEvent) event;
		// The outcome is taken from the state when the event is fired, not when it was queued.
		fabricEvent.setSuccessOnExit(state.isSuccessOnExit() ? "Success" : "Fail");

		// The session and activity ids stay null when there is no session manager or no session
		// context.
		String wbisessionID = null;
		String ecsCurrentActivity = null;
		String ecsParentActivity = null;

		final WBISessionManager wbiSessionManager = WBISessionManager.getInstance();
		if (wbiSessionManager != null) {
			final ActivityData activityData = wbiSessionManager.getSessionContext();
			if (activityData != null) {
				wbisessionID = activityData.getSessionId();
				ecsCurrentActivity = activityData.getActivityId();
				ecsParentActivity = activityData.getParentActivityId();
			}
		}

		fabricEvent.setWbiSessionId(wbisessionID);
		fabricEvent.setEcsCurrentId(ecsCurrentActivity);
		fabricEvent.setEcsParentId(ecsParentActivity);
		fabricEvent.setComponent(state.getComponentUri());
		fabricEvent.setOperationName(state.getOperationName());
		fabricEvent.setPortType(state.getPortType());
	}

	/**
	 * @return map of supported event types
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, String> loadSupportedEventTypes() {
		// This runs during class initialisation, before INSTANCE exists, so it uses its own static
		// logger.
		final Logger logger = Logger.getLogger(EventFiringUtility.class.getName());
		final String propFile = "com/ibm/ws/fabric/da/sca/events/eventPolicies.properties"; //$NON-NLS-1$
		final Properties props = new Properties();
		InputStream in = null;
		try {
			// If loading fails the map stays empty, so every non-enhanced event is treated as
			// unsupported and removed.
			in = EventFiringUtility.class.getClassLoader().getResourceAsStream(propFile);
			props.load(in);
		} catch (final FileNotFoundException e) {
			logger.log(Level.SEVERE, DaScaMessages.getString("CBE_CREATE_FAILURE"), e);
		} catch (final IOException e) {
			logger.log(Level.SEVERE, DaScaMessages.getString("CBE_CREATE_FAILURE"), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					logger.log(Level.FINE, "Could not close " + propFile, e); //$NON-NLS-1$
				}
			}
		}

		// convert from Properties to a typed map
		final HashMap<String, String> map = new HashMap<String, String>();
		// Properties.load yields only String keys and values, so these casts hold.
		for (final Map.Entry ent : props.entrySet()) {
			map.put((String) ent.getKey(), (String) ent.getValue());
		}
		return map;
	}

}
