/*
 * Builds the engine selection policy from the bridge's policy context. Before the build, it adds a
 * cloud-type property when component details exist and writes the bridge's policy moment into the
 * context. Then the engine PolicyManager builds the policy. On success, the engine Policy goes
 * onto the bridge and its composite form onto the selection progress. On failure, a FailureReport
 * goes onto the progress and the build-policy probe is told which kind of failure occurred.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.Policy;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.PolicyManager;
import com.galvofen.wsf.engine.policy.impl.AssertionConflictException;

/**
 * A module implementation that takes a context provided by Fabric DA
 * and turns that into an Engine policy that can be used to discover
 * endpoints.
 */
public class DaPolicyBuilderImpl extends ContextAwareBridge {

    private static final Log LOG = DaImplGlobalization.getLog(
            DaPolicyBuilderImpl.class);
    void buildPolicy(final ComputationBridge bridge) throws ContextException {
        Context policyContext = getPolicyContext(bridge);
        injectPolicyCloudType(bridge, policyContext);

        // The context is changed before the build so the policy manager can see the moment,
        // written as a decimal string; a moment of 42 becomes "42".
        policyContext.setStringProperty(
                "http://www.webifysolutions.com/policy/instant",
                Long.toString(bridge.getPolicyMoment()));

        SelectionProgressImpl result = bridge.asSelectionProgress();
        PolicyManager policyMgr = useEngine().getPolicyManager();
        try {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Building policy with context " + policyContext + " with " +
                		policyContext.getPropertyNameSet());
            }
            // The bridge and the progress each get a policy only if this build succeeds; on any
            // caught failure neither is set.
            Policy enginePolicy = policyMgr.buildPolicy(policyContext);
            CompositePolicy compositePolicy = asCompositePolicy(enginePolicy);

            bridge.setSelectionPolicy(enginePolicy);
            result.setSelectionPolicy(compositePolicy);
        } catch (InvalidContextException e) {
            handleInvalidContext(bridge, policyContext, result, e);
        } catch (AssertionConflictException e) {
            handleAssertionConflict(bridge, result, e);
        } catch (PolicyException e) {
            handlePolicyException(bridge, result, e);
        }
    }

    /**
     * If {@link DaComponentDetails} are available on the bridge, adds the
     * "policyCloudType" property based on the "supportsCBAPattern" property.
     */
    private void injectPolicyCloudType(final ComputationBridge bridge, Context policyContext) {
        DaComponentDetails details = bridge.getDaComponentDetails();
        // Without component details, no cloud-type property is added. With them, supporting the
        // CBA pattern gives BUSINESS and anything else gives TECHNICAL.
        if(null != details) {
            String policyCloudType;
            if (bridge.getDaComponentDetails().isSupportsCBAPattern()) {
                policyCloudType = "BUSINESS";
            } else {
                policyCloudType = "TECHNICAL";
            }

            policyContext.setStringProperty("policyCloudType", policyCloudType);
        }
    }

    private void handleInvalidContext(
            final ComputationBridge bridge,
            Context policyContext,
            SelectionProgressImpl result,
            InvalidContextException e) {
        // The admin message carries the exception text, while the end user sees only the fixed
        // insufficient-context message; the probe is told about the insufficient context.
        FailureReport fr = new FailureReport();

        LOG.error(DaImplGlobalization.getMLMessage("da.impl.invalidcontext.for", policyContext));
        fr.setAdminMessage(getString(
                "da.impl.invalidcontext", e.getMessage()));
        MLMessage userMLMsg = getMLMessage("da.impl.context.insufficient.for.selecting.endpoint");
        fr.setEndUserMessage(userMLMsg.toString());
        result.setFailureReport(fr);

        bridge.getProbe().getBuildPolicyProbe().reportInsufficientContext(e);
    }

    private void handleAssertionConflict(
            final ComputationBridge bridge,
            SelectionProgressImpl result,
            AssertionConflictException e) {
        LOG.error(getMLMessage("da.impl.a.policy.conflict.was.found"));
        FailureReport fr = new FailureReport();

        // Uses the same admin template as the generic policy failure, but the end-user text and
        // the probe call are specific to a policy conflict.
        fr.setAdminMessage(getString(
                "da.impl.failed.to.build.composite.policy.0", e.getMessage()));
        MLMessage userMLMsg = getMLMessage("da.impl.a.policy.conflict.was.found");
        fr.setEndUserMessage(userMLMsg.toString());
        result.setFailureReport(fr);

        bridge.getProbe().getBuildPolicyProbe().reportPolicyConflict(e);
    }

    private void handlePolicyException(
            final ComputationBridge bridge,
            SelectionProgressImpl result,
            PolicyException e) {
        LOG.error(getMLMessage("da.impl.failed.to.build.composite.policy"));
        FailureReport fr = new FailureReport();

        // The admin message embeds the exception text; the end-user message is the fixed
        // failed-to-build text.
        fr.setAdminMessage(getString(
                "da.impl.failed.to.build.composite.policy.0", e.getMessage()));
        MLMessage userMLMsg = getMLMessage("da.impl.failed.to.build.composite.policy");
        fr.setEndUserMessage(userMLMsg.toString());
        result.setFailureReport(fr);

        bridge.getProbe().getBuildPolicyProbe().reportPolicyException(e);
    }

    /**
     * Thin wrappers so the handlers can look up messages without naming the globalization class
     * each time.
     */
    private static String getString(String key, String param1){
        return DaImplGlobalization.getString(key, param1);
    }


    private static MLMessage getMLMessage(String key){
        return DaImplGlobalization.getMLMessage(key);
    }
}
