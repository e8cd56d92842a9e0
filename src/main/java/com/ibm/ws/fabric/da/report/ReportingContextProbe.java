/*
 * Records the context-extraction step into an ETExtractContext action of the shared ETReport: the
 * module's component, port type and operation, the invocation's initial context, and the context
 * after plugins updated it. The action is built with two transformers, one for the DA Context and
 * one for the engine Context. Each turns a context into a sorted set of ETContextEntry name and
 * string-value pairs.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.ws.fabric.da.sca.trace.ETContext;
import com.ibm.ws.fabric.da.sca.trace.ETContextEntry;
import com.ibm.ws.fabric.da.sca.trace.ETExtractContext;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Reporting implementation of the extract context probe.
 */
public class ReportingContextProbe
		extends ReportingBase<ETExtractContext<Context, com.galvofen.wsf.engine.context.Context>>
		implements ContextProbe {

	public ReportingContextProbe(ETReport parent) {
		super(parent);
	}

	@Override
	protected ETExtractContext<Context, com.galvofen.wsf.engine.context.Context> create() {
		// Transformer order follows the type arguments: the DA Context transformer first, then the
		// engine Context one.
		return new ETExtractContext<Context, com.galvofen.wsf.engine.context.Context>(
				new DaContextTransformer(), new EngineContextTransformer());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportModuleInformation(String componentName, String portType,
			String operationName) {
		createLazily();
		getOperation().setModuleIdentification(componentName, portType, operationName);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportInitialContext(Context invocationContext) {
		createLazily();
		getOperation().setInitialContext(invocationContext);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportContextUpdatedByPlugins(com.galvofen.wsf.engine.context.Context extractContext) {
		createLazily();
		getOperation().setUpdatedContext(extractContext);
	}

	public static class EngineContextTransformer
			extends ETContext.Transformer<com.galvofen.wsf.engine.context.Context> {
		@Override
		public SortedSet<ETContextEntry> buildContextEntries(
				com.galvofen.wsf.engine.context.Context context) {
			// The TreeSet orders entries by ETContextEntry's natural order rather than the
			// context's name order, and keeps only one of any entries that compare equal.
			SortedSet<ETContextEntry> rv = new TreeSet<ETContextEntry>();

			for (String name : context.getPropertyNameSet()) {
				// toString is called directly on each value, unlike the String.valueOf used by the
				// update-context transformer.
				rv.add(new ETContextEntry(name, context.getObjectAsTypedValue(name).toString()));
			}

			return rv;
		}
	}

	public static class DaContextTransformer extends ETContext.Transformer<Context> {
		@Override
		public SortedSet<ETContextEntry> buildContextEntries(Context context) {
			SortedSet<ETContextEntry> rv = new TreeSet<ETContextEntry>();

			for (String name : context.getSelectionPropertyNames()) {
				rv.add(new ETContextEntry(name, context.getSelectionProperty(name).toString()));
			}

			return rv;
		}
	}
}
