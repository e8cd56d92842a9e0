/*
 * Records the policy-calculation step of dynamic selection into an ETCalculatePolicy action of the
 * shared ETReport. Each report method calls createLazily before it uses getOperation(). The
 * success path stores the built composite policy. The five failure paths each build a KeyedMessage
 * under a fixed key and pass it, with the operation, to
 * DynamicSelectionProbe.indicateOperationFailure. Of the exception arguments, only the one in
 * reportPolicyConflict is read, to name the conflicting assertions.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.impl.ContextContentException;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.ibm.ws.fabric.da.sca.trace.ETCalculatePolicy;
import com.ibm.ws.fabric.types.trace.ETReport;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.impl.AssertionConflictException;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;

/**
 * Measures interesting times and events occuring while the SCA module is
 * computing the policy for the forthcoming endpoint invocation.
 */
public class ReportingBuildPolicyProbe extends ReportingBase<ETCalculatePolicy>
		implements BuildPolicyProbe {

	public ReportingBuildPolicyProbe(ETReport parent) {
		super(parent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ETCalculatePolicy create() {
		// Supplies a new ETCalculatePolicy, the action type given as this probe's type argument.
		return new ETCalculatePolicy();
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportMissingContext(ContextContentException cce) {
		createLazily();
		KeyedMessage msg = new KeyedMessage("da.impl.failed.to.provide.required.context");
		DynamicSelectionProbe.indicateOperationFailure(msg, getOperation());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportPolicyBuilt(SelectionProgressImpl selectionProgress) {
		createLazily();
		CompositePolicy compositePolicy = selectionProgress.getSelectionPolicy();
		// A null composite policy leaves the operation's selection policy untouched instead of
		// overwriting it.
		if (compositePolicy != null) {
			getOperation().setSelectionPolicy(compositePolicy);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportPolicyGuardFailure(GuardResponse gr) {
		createLazily();
		KeyedMessage msg = new KeyedMessage("da.impl.policy.based.guard.stopped.further.processing",
				new Object[] { String.valueOf(gr.getErrorCodes()) });
		DynamicSelectionProbe.indicateOperationFailure(msg, getOperation());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportInsufficientContext(InvalidContextException e) {
		createLazily();
		KeyedMessage msg = new KeyedMessage("da.impl.context.insufficient.for.selecting.endpoint");
		DynamicSelectionProbe.indicateOperationFailure(msg, getOperation());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportPolicyConflict(AssertionConflictException e) {
		createLazily();
		// The first assertion must also be an IMetadataView, or this cast throws
		// ClassCastException; its ClassInfo names the type the conflict is about.
		IMetadataView metadataView = (IMetadataView) e.getFirstAssertion();
		ClassInfo classInfo = metadataView.getClassInfo();

		String label = classInfo.getLabel();
		// Types without a label fall back to the fragment of their type URI.
		if (label == null) {
			label = classInfo.getTypeCUri().getFragment();
		}

		// The three parameters are, in order, the type label, the first assertion's label and the
		// second assertion's label.
		KeyedMessage msg = new KeyedMessage("da.impl.a.policy.conflict.was.found.for.0.between.1.and.2",
				new Object[] {
				label, e.getFirstAssertion().getLabel(), e.getSecondAssertion().getLabel()
				});
		DynamicSelectionProbe.indicateOperationFailure(msg, getOperation());
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportPolicyException(PolicyException e) {
		createLazily();
		KeyedMessage msg = new KeyedMessage("da.impl.failed.to.build.composite.policy");
		DynamicSelectionProbe.indicateOperationFailure(msg, getOperation());
	}
}
