package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.websphere.fabric.da.plugin.PolicyBasedGuard;
import com.ibm.ws.fabric.da.api.BuildPolicyJob;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.sca.stock.PendingRequestImpl;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The plug-ins built into the dynamic assembler, which every request meets whatever its
 * component's own plug-ins: policy-based guards, asked once the policy is built.
 */
public class BuiltInPluginRegistry {

    private List<PolicyBasedGuard> _policyGuards = Collections.emptyList();

    public void setPolicyBasedGuards(List<PolicyBasedGuard> guards) {
        _policyGuards = new ArrayList<PolicyBasedGuard>(guards);
    }

    /**
     * Asks each guard of the request with its policy; the first that does not let it go on stops
     * the request with a failure report. A request that already failed is not inspected.
     */
    void invokeBuiltInPolicyGuards(ComputationBridge bridge, BuildPolicyJob job) {
        SelectionProgressImpl progress = bridge.asSelectionProgress();
        if (_policyGuards.isEmpty() || progress.getFailureReport() != null) {
            return;
        }
        PendingRequestImpl request = new PendingRequestImpl();
        request.setPortType(job.getPortType() != null ? job.getPortType() : bridge.getInterfaceName());
        request.setOperationName(job.getOperationName() != null ? job.getOperationName() : bridge.getOperationName());
        request.setContext(bridge.getInvocationContext());
        request.setCompositePolicy(progress.getSelectionPolicy());
        for (PolicyBasedGuard guard : _policyGuards) {
            GuardResponse response = guard.inspect(request);
            if (response != null && !GuardResponse.getContinueResponse().equals(response)) {
                FailureReport report = new FailureReport();
                report.setAdminMessage(response.getAdminMessage());
                report.setEndUserMessage(DaImplGlobalization.getString(
                    "da.impl.policy.based.guard.stopped.further.processing", response.getErrorCodes()));
                progress.setFailureReport(report);
                bridge.getProbe().getBuildPolicyProbe().reportPolicyGuardFailure(response);
                return;
            }
        }
    }
}
