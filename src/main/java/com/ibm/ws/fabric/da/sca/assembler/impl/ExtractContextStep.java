/*
 * Builds a pending request from the assembly state and refines its context in two stages: first
 * with mapping data found for the thread's context class loader, then with each context extraction
 * plugin in turn. Each stage hands its result to the next through the pending request. The final
 * context is saved to the server only if it was modified, and a context extraction event is then
 * queued. A plugin runtime failure is rethrown with that plugin's hint. Unexpected content records
 * a failure report and ends the step early, and getNextStep picks the endpoint-not-found path when
 * the state reports a failure.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.plugin.ContextExtractor;
import com.ibm.websphere.fabric.da.plugin.UnexpectedContentException;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.FailureDuringAssembly;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.context.ContextImpl;
import com.ibm.ws.fabric.da.sca.context.mapping.InvocationData;
import com.ibm.ws.fabric.da.sca.context.mapping.MapData;
import com.ibm.ws.fabric.da.sca.events.ContextExtractionEvent;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.stock.PendingRequestImpl;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.ffdc.FFDCFilter;

import commonj.sdo.DataObject;
import commonj.sdo.Type;

import java.util.Map;
import java.util.logging.Level;

class ExtractContextStep extends DynamicAssemblyStep {

	@Override
	void performStep(final AssemblyFacilities facilities,
			final AssemblyState state) {
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		final MapData md = MapData.getMapData(cl);

		//
		// Check if mapping data exists
		// Check if context extraction plugin exists.
		//
		final Map<ContextExtractor, String> extractors = facilities
				.getContextExtractors();
		// Either source alone is enough to continue. With neither, there is nothing to change, so
		// no context is saved and no event is queued.
		if (md == null && extractors.isEmpty()) {
			// quick return if nothing to do
			return;
		}

		// Prepare the pending request
		final PendingRequestImpl pendingRequest = preparePendingRequest(state);
		Context lastContext = pendingRequest.getContext();

		//
		// Do the mapping.
		//
		if (md != null) {
			// message body as data object
			final DataObject message = pendingRequest
					.getFirstBodyElement();

			final Type type = message.getType();
			// The message type key joins the body type's URI and name with a hash, so a type named
			// Order in namespace urn:a gives urn:a#Order.
			final String messageTypeString = type.getURI() + "#"
					+ type.getName();
			final InvocationData invData = new InvocationData(
					messageTypeString, pendingRequest.getPortType(),
					pendingRequest.getOperationName(), message, cl);

			// construct context updates.
			lastContext = MapData.updateContext(lastContext, invData, md);
			// Storing the mapped context on the request lets the first extraction plugin start
			// from it rather than from the original context.
			pendingRequest.setContext(lastContext);
		}

		//
		// Run context extraction plugins
		//
		for (final ContextExtractor extractor : extractors.keySet()) {
			try {
				final Context responseContext = extractor
						.extractContext(pendingRequest);

				// Context extraction should update only the Context part.
				// Existing body should remain the same.
				if (responseContext != null) {
					// A plugin that returns null leaves the previous context in place, so later
					// plugins and the final save see the most recent non-null result.
					lastContext = responseContext;
				}
				pendingRequest.setContext(lastContext);
			} catch (final ServiceRuntimeException srx) {
				// Associate this with the specific plugin which caused the
				// failure...
				Throwable cause = srx.getCause();
				if (cause == null)
					cause = srx;
				final String hint = extractors.get(extractor);
				throw new PluginInvocationFailure(hint, DaScaMessages
						.getString("CONTENTEXTRACTOR_PLUGIN"), DaScaMessages //$NON-NLS-1$
						.getString("CONTENTEXTRACTOR_PLUGIN_FAILURE", //$NON-NLS-1$ 
								cause.getMessage()), cause); // $NON-NLS-1$
			} catch (final RuntimeException rx) {
				// Associate this with the specific plugin which caused the
				// failure...
				final String hint = extractors.get(extractor);
				throw new PluginInvocationFailure(hint, DaScaMessages
						.getString("CONTENTEXTRACTOR_PLUGIN"), DaScaMessages //$NON-NLS-1$ 
						.getString("CONTENTEXTRACTOR_PLUGIN_FAILURE", //$NON-NLS-1$
								rx.getMessage()), rx); // $NON-NLS-1$
			} catch (final UnexpectedContentException ucx) {
				// Unexpected content is recorded as a failure rather than thrown. Returning here
				// skips saving the context and queuing the extraction event, though the finally
				// block still fires events.
				generateFailureReport(ucx, state);
				return;
			} finally {
				filterAndFireEvents(facilities, state);
			}
		}
		try {
			/** update the context at the end to the server */
			final ContextImpl impl = (ContextImpl) lastContext;
			// The context is cast to ContextImpl. It is written back and stored in the state only
			// when modified, but the extraction event is queued either way.
			if (impl.isModified()) {
				impl.saveIfModified(facilities.getServerLink());
				state.setInvocationContext(impl);
			}
			createContextExtractionEvent(facilities, state, impl);
		} catch (final ContextException e1) {
			getLogger().log(Level.SEVERE,
					DaScaMessages.getString("FAILED_UPDATING_CONTEXT")); //$NON-NLS-1$
			// A failed save aborts assembly with FailureDuringAssembly, which carries only the
			// message of the context error.
			throw new FailureDuringAssembly(e1.getMessage());
		}
	}

	private void generateFailureReport(final Throwable e,
			final AssemblyState state) {
		final FailureReport report = new FailureReport();
		report.setAdminMessage(e.getMessage());
		report.setEndUserMessage(e.getMessage());
		state.setFailureReport(report);
	}

	private void createContextExtractionEvent(final AssemblyFacilities fac,
			final AssemblyState state, final ContextImpl currContext) {
		final ContextExtractionEvent event = new ContextExtractionEvent();
		/** Update the event so we handle this correctly */
		event.setInvocationContext(currContext);
		ContextImpl parentContext = null;
		if (null != state.getParentContextId()) {
			event.setParentContextId(state.getParentContextId().toString());
			try {
				// If the parent context cannot be loaded, the error goes to FFDC and the event is
				// sent with a null parent context instead of failing the step.
				parentContext = new ContextImpl(state.getParentContextId(), fac
						.getServerLink());
			} catch (final ContextException e) {
				FFDCFilter.processException(e, ExtractContextStep.class
						.getName(), ExceptionUtil.getCurrentLineNumber());

			}
		}
		event.setParentContext(parentContext);
		if (state.getInvocationContextId() != null) {
			event.setInvocationContextId(state.getInvocationContextId()
					.toString());
		}
		if (state.getRootContextId() != null) {
			event.setRootContextId(state.getRootContextId().toString());
		}
		/** make sure the event is in the event queue so the can fired later */
		state.addEventToQueue(event);
	}

	@Override
	ValidAssemblySteps getNextStep(final AssemblyState currentIteration) {
		// Any failure on the state routes to the endpoint-not-found step; otherwise policy
		// building follows.
		if (currentIteration.hasFailure())
			return ValidAssemblySteps.ENDPOINT_NOT_FOUND;
		return ValidAssemblySteps.BUILD_POLICY;
	}

	private PendingRequestImpl preparePendingRequest(final AssemblyState state) {
		final PendingRequestImpl pendingRequest = new PendingRequestImpl();
		pendingRequest.setPortType(state.getPortType());
		pendingRequest.setOperationName(state.getOperationName());

		final Context userContext = state.getInvocationContext();
		pendingRequest.setContext(userContext);
		// The request starts from the state's current invocation context, which mapping and
		// plugins then replace step by step.
		pendingRequest.setMessageBody(messageBodyElementFrom(state));
		return pendingRequest;
	}

}
