package com.ibm.ws.fabric.da.simulation;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.ws.fabric.da.api.PluginSettings;
import com.ibm.ws.fabric.da.impl.CatalogModelException;
import com.ibm.ws.fabric.da.impl.trace.ETMLMessageTransformer;
import com.ibm.ws.fabric.da.local.LocalDynamicAssembler;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.types.trace.ETReport;
import com.galvofen.wsf.model.assertion.AssertionOntology;
import com.galvofen.wsf.model.policy.PolicyOntology;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Simulate a dynamic assembler mediation.
 */
public class MediationSimulator {
	private static final Log LOG = LogFactory.getLog(MediationSimulator.class);

	private final PluginSettings _pluginSettings;
	private LocalDynamicAssembler _assembler;

	public MediationSimulator() {
		_pluginSettings = createPluginSettings();
	}

	public void setDynamicAssembler(LocalDynamicAssembler assembler) {
		_assembler = assembler;
	}

	/**
	 * Runs the stages in order: build policy context, build selection policy, find candidates,
	 * register selection. A BaseFailure or CatalogModelException stops at the failing stage and
	 * becomes a failure in the returned report instead of propagating. Any other Throwable is
	 * logged and handed to ExceptionUtil.rethrowUnrecoverable; when it returns, the simulation
	 * fails with the error's text.
	 */
	public SimulationResult simulate(SimulationRequest request) {
		DaInteraction interaction = new DaInteraction(_assembler, _pluginSettings, request);
		String baseFailureMessage = null;
		KeyedMessage catalogModelExceptionMessage = null;
		try {
			// Plugin caching is also disabled in createPluginSettings, so a run does not reuse
			// results cached by earlier calls.
			_assembler.flushAllCaches();
			simulateBuildPolicyContext(interaction);
			simulateBuildSelectionPolicy(interaction);
			simulateFindCandidates(interaction);
			simulateRegisterSelection(interaction);
		}
		catch (BaseFailure bf) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Handling Interaction Failure", bf);
			}
			baseFailureMessage = bf.getLocalizedMessage();
		}
		catch (CatalogModelException cce) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Handling Configuration Failure", cce);
			}
			ETMLMessageTransformer transformer = new ETMLMessageTransformer();
			catalogModelExceptionMessage = (KeyedMessage) transformer.transform(cce.getMlMessage());
		}
		catch (Throwable e) {
			LOG.error("Unexpected error in simulation", e);
			ExceptionUtil.rethrowUnrecoverable(e);
			// The simulation failed all the same: the result says so, with the error.
			baseFailureMessage = e.toString();
		}
		finally {
			// The exit step runs even after a failure, but only once an interaction context id
			// exists.
			if (interaction.getContextId() != null) {
				simulateCompletion(interaction);
			}
		}

		return buildSimulationResult(interaction, baseFailureMessage, catalogModelExceptionMessage);
	}

	/**
	 * Always returns a report. If the archiver holds none for the context id, an empty report
	 * stamped with the current time stands in. At most one message is non-null, since only one
	 * catch block runs.
	 */
	private SimulationResult buildSimulationResult(DaInteraction interaction,
	                                               String baseFailureMessage,
	                                               KeyedMessage catalogModelExceptionMessage) {
		SimulationResult result = new SimulationResult();
		ETReport report = _assembler.getReportArchiver().getReport(interaction.getContextId());
		if (report == null) {
			// Create a new report if the interaction did not produce one
			report = new ETReport(new Moment(System.currentTimeMillis()));
		}
		if (baseFailureMessage != null || catalogModelExceptionMessage != null) {
			report.setFailure(true);
		}

		// Replace the report failure message if there was a more specific failure
		// message. Only do this if the actions list is empty
		if (report.getActions().size() == 0) {
			if (baseFailureMessage != null) {
				report.setFailureMessageString(baseFailureMessage);
			}
			else if (catalogModelExceptionMessage != null) {
				report.setFailureMessage(catalogModelExceptionMessage);
			}
		}
		result.setReport(report);
		return result;
	}

	private void simulateBuildPolicyContext(DaInteraction interaction) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Simulating Build Policy Context");
		}
		interaction.doUponEntry();
		interaction.doSetContextProperties();
	}

	private void simulateBuildSelectionPolicy(DaInteraction interaction) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Simulating Build Selection Policy.");
		}
		interaction.doBuildPolicy();
	}

	private void simulateFindCandidates(DaInteraction interaction) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Simulating Find Candidates)");
		}
		interaction.doFindCandidates();
	}

	private void simulateRegisterSelection(DaInteraction interaction) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Simulating Select Endpoint");
		}
		interaction.doRegisterSelection();
	}

	private void simulateCompletion(DaInteraction interaction) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Simulating Completion");
		}
		interaction.doUponExit();
	}

	/**
	 * Caching off, detailed reporting on and policy required. The context extractor, policy guard
	 * and endpoint filter are all flagged present.
	 */
	private PluginSettings createPluginSettings() {
		// Simulator is always detailed, no-caching by default.

		PluginSettings settings = new PluginSettings();
		settings.setCacheEnabled(false);
		settings.setDetailedReporting(true);
		settings.setPolicyRequired(true);

		//
		// The simulation plugin is hard-wired for
		// A) policy guard and endpoint filtering
		// B) context extraction
		//
		settings.setHasContextExtractor(true);
		settings.setHasPolicyGuard(true);
		settings.setHasEndpointFilter(true);

		return settings;
	}

	public static final String ASSERTION_AND_SOURCE_TYPE = "";
	public static final String COMPOSITE_POLICY_TYPE = PolicyOntology.Classes.POLICY_CURI.toString();
	public static final String POLICY_ASSERTION_TYPE = AssertionOntology.Classes.POLICY_ASSERTION_CURI.toString();
	public static final String CONSTITUENT_POLICY_PROPERTY = "";
	public static final String CONTRIBUTING_POLICY_PROPERTY = "";
	public static final String CONTRIBUTED_ASSERTION_PROPERTY = "";
}
