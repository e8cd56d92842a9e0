/*
 * Records a context-update step into an ETUpdateContext action of the shared ETReport, keeping the
 * context before and after the update. The initial context is stored as a ContextCopy, a read-only
 * snapshot of its id and properties taken at call time. The updated context is stored as passed.
 * One static TypesContextTransformer serves as both transformers and renders each property as a
 * sorted name and value entry.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.websphere.fabric.types.TypedValue;
import com.ibm.ws.fabric.da.sca.trace.ETContext;
import com.ibm.ws.fabric.da.sca.trace.ETContextEntry;
import com.ibm.ws.fabric.da.sca.trace.ETUpdateContext;
import com.ibm.ws.fabric.types.trace.ETReport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Reporting implementation of the update context probe.
 */
public class ReportingUpdateContextProbe extends ReportingBase<ETUpdateContext<Context, Context>>
		implements UpdateContextProbe {

	/**
	 * Shared by every instance of this probe and passed twice in create(), once for the before
	 * context and once for the after context.
	 */
	private static final TypesContextTransformer XFORMER = new TypesContextTransformer();

	public ReportingUpdateContextProbe(ETReport parent) {
		super(parent);
	}

	@Override
	protected ETUpdateContext<Context, Context> create() {
		return new ETUpdateContext<Context, Context>(XFORMER, XFORMER);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportInitialContext(Context initial) {
		createLazily();
		// The snapshot's property map is filled once here, so properties added to or removed from
		// the original afterwards do not show in the recorded initial context.
		getOperation().setInitialContext(new ContextCopy(initial));
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportUpdatedContext(Context updated) {
		createLazily();
		// Unlike the initial context, the updated context is kept as passed, not snapshotted.
		getOperation().setUpdatedContext(updated);
	}

	/**
	 * Keeps only the id and properties. Parent id, root id, moments and attachments read as null,
	 * and setAttachment, stripAttachments, setProperty and removeProperty all throw
	 * UnsupportedOperationException.
	 */
	private final static class ContextCopy implements Context {
		private final String _id;
		private final Map<String, TypedValue> _properties = new HashMap<String, TypedValue>();

		ContextCopy(Context original) {
			_id = original.getId();

			// Keys come from a name set, so none repeat; a property whose value is null is stored
			// as a null map entry.
			for (String key : original.getPropertyNameSet()) {
				_properties.put(key, original.getProperty(key));
			}
		}

		public String getId() {
			return _id;
		}

		public String getParentId() {
			return null;
		}

		public String getRootId() {
			return null;
		}

		public Moment getCreationMoment() {
			return null;
		}

		public Serializable getAttachment(Serializable key) {
			return null;
		}

		public void setAttachment(Serializable key, Serializable value) {
			throw new UnsupportedOperationException("Read only");
		}

		public Context stripAttachments() {
			throw new UnsupportedOperationException("Read only");
		}

		public Set<String> getPropertyNameSet() {
			return _properties.keySet();
		}

		public TypedValue getProperty(String key) {
			return _properties.get(key);
		}

		public void setProperty(String key, TypedValue value) {
			throw new UnsupportedOperationException("Read only");
		}

		public void removeProperty(String key) {
			throw new UnsupportedOperationException("Read only");
		}

		public Moment getExpirationMoment() {
			return null;
		}
	}

	private static class TypesContextTransformer extends ETContext.Transformer<Context> {
		@Override
		public SortedSet<ETContextEntry> buildContextEntries(Context context) {
			// Entries follow ETContextEntry's natural order, and any that compare equal are kept
			// once.
			SortedSet<ETContextEntry> rv = new TreeSet<ETContextEntry>();

			for (String name : context.getPropertyNameSet()) {
				// A property with a null value is rendered as the text "null".
				rv.add(new ETContextEntry(name, String.valueOf(context.getProperty(name))));
			}

			return rv;
		}
	}
}
