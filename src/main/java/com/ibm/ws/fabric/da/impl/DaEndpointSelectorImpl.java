/*
 * Turns a built selection policy and a DA context into one chosen endpoint in three steps, each
 * driven through a ComputationBridge. findCandidates matches repository candidates against the
 * policy. registerSelection builds a DaEndpointSelection from those candidates. selectEndpoint
 * picks one endpoint from that selection and records it. The steps pass state only through the
 * bridge and its SelectionProgressImpl, so they must run in that order. An empty match or an
 * unavailable endpoint is reported rather than thrown, as a FailureReport on the progress plus
 * fabric events. The resolver given to setIndirectAddressResolver is used both to build the
 * selection and to pick the endpoint.
 */
package com.ibm.ws.fabric.da.impl;

import com.ibm.icu.util.ULocale;
import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.ContextException;
import com.ibm.websphere.fabric.da.types.TypedValue;
import com.ibm.ws.fabric.da.DaEndpointSelection;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.report.FindCandidatesProbe;
import com.ibm.ws.fabric.da.report.SelectEndpointProbe;
import com.ibm.ws.fabric.da.sca.events.AbstractFabricErrorEvent;
import com.ibm.ws.fabric.da.sca.events.AbstractFabricEvent;
import com.ibm.ws.fabric.da.sca.events.EndpointNotAvailableEvent;
import com.ibm.ws.fabric.da.sca.events.EndpointSelectedEvent;
import com.ibm.ws.fabric.da.sca.events.NoEndpointForPolicyEvent;
import com.ibm.ws.fabric.da.sca.events.NoEndpointFoundEvent;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.impl.AdaptingContextImpl;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;
import com.galvofen.wsf.engine.mediation.Address;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.EndpointNotFoundException;
import com.galvofen.wsf.engine.mediation.EndpointSelection;
import com.galvofen.wsf.engine.mediation.JmsAddress;
import com.galvofen.wsf.engine.mediation.ScaAddressable;
import com.galvofen.wsf.engine.mediation.SelectionStrategy;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.mediation.impl.EndpointImpl;
import com.galvofen.wsf.engine.policy.Policy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Locale;

/**
 * A module that takes a policy and context provided by Fabric DA and
 * turns that into a DA endpoint selection.
 */
public class DaEndpointSelectorImpl extends ContextAwareBridge {

    /**
     * Internal URI naming the hub policy matcher.
     */
	public static final String INTERNAL_USE_HUB_POLICY_MATCHER = "internal://fabric#useHubPolicyMatcher";

    private static final Log LOG = DaImplGlobalization.getLog(DaEndpointSelectorImpl.class);

    /**
     * Service provider for resolving endpoint addresses.
     */
    private IndirectAddressResolver _addressResolver;

    /**
     * Find the endpoint candidates that match the selection policy.
     */
    void findCandidates(final ComputationBridge bridge) throws ContextException {
        // The whole candidate step is delegated, so its failures end up on the progress rather
        // than being thrown from here.
        useNewPolicyMatcher(bridge);
	}

    /**
     * Matches candidates against the selection policy and records them, or a failure,
     * on the selection progress.
     */
    private void useNewPolicyMatcher(final ComputationBridge bridge) {
        SelectionProgressImpl progress = bridge.asSelectionProgress();
        FindCandidatesProbe probe = bridge.getProbe().getFindCandidatesProbe();
        // A request counts as an SCA one only when the component selection property is present in
        // the flattened DA context.
        TypedValue daCompName = bridge.getFlattenedDaContext()
                .getSelectionProperty("http://www.webifysolutions.com/context/component");
        boolean isForSCA = daCompName != null;
        // The matcher has to be given the policy DA context, facilities, selection policy and
        // policy subsystem before getCandidates is called.
        CandidatesForPolicy op = new CandidatesForPolicy(probe, isForSCA);
        op.setContext(bridge.getPolicyDaContext());
        op.setFacilities(useFacilities());
        op.setPolicy(progress.getSelectionPolicy());
        op.setPolicySubsys(usePolicySubsystem());

        try {
            CandidateList candidates = op.getCandidates();
            if(LOG.isDebugEnabled()) {
                LOG.debug("New matching candidates: " +candidates);
            }
            // An empty match is not stored on the progress; it becomes a NoEndpointForPolicy
            // failure carrying the fixed no-suitable-endpoints message.
            if(candidates.getCandidateCount() == 0) {
                MLMessage message = DaImplGlobalization.getMLMessage("da.impl.no.suitable.endpoints.found.in.repository");
                EndpointNotFoundException e = new EndpointNotFoundException(message.toString());
                reportNoEndpointForPolicy(progress, bridge.getPolicyContext(), e);
            } else {
                // The same list object is stored first, so the tier changes made below are also
                // visible through the progress.
                progress.setEndpointCandidates(candidates);
                // Tiers are filled in only for the probe report; right after it, every candidate's
                // tier is reset.
                EndpointSelectionBuilder.setTierOnUntieredItems(candidates);
                probe.reportMatchingCandidates(candidates);
                // now clean up the candidate tiers set for the endpoint selection builder
                clearCandidateTiers(candidates);
            }
        } catch(RuntimeException rx) {
            // Any runtime failure during matching becomes a FailureReport whose admin and end-user
            // text are both the raw exception message; unlike the empty case, no fabric events are
            // added.
            LOG.error("problem", rx);
            FailureReport fr = new FailureReport();


            fr.setAdminMessage(rx.getMessage());
            fr.setEndUserMessage(rx.getMessage());
            progress.setFailureReport(fr);
        }
    }

    private void clearCandidateTiers(CandidateList candidates) {
        // Each candidate gets Integer.MIN_VALUE as its tier. For example, with three candidates
        // tiered 1, 2 and untiered, all three end up at MIN_VALUE.
        for(int i = 0; i <candidates.getCandidateCount(); i++) {
            candidates.getCandidate(i).setTier(Integer.MIN_VALUE);
        }
    }

    /**
     * Builds the selection from the candidates that findCandidates stored and the engine policy
     * that the policy builder put on the bridge, then stores it on the bridge for selectEndpoint.
     */
    void registerSelection(final ComputationBridge bridge) {
        StepwiseSelectionFacilities facilities = useFacilities();

        SelectionProgressImpl progress = bridge.asSelectionProgress();
        CandidateList candidates = progress.getEndpointCandidates();

        EndpointSelectionBuilder builder = new EndpointSelectionBuilder(facilities);
        DaEndpointSelection selection = builder.buildSelection(
                bridge.getSelectionPolicy(),
                candidates,
                bridge.getProbe().getSelectEndpointProbe(),
                this._addressResolver);

        bridge.setEndpointSelection(selection);
    }

    /**
     * On success, fillProgressUsingSelection records the endpoint. If no endpoint can be used, the
     * failure report and events are written first and the probe is told afterwards.
     */
    void selectEndpoint(final ComputationBridge bridge) {
        SelectionProgressImpl progress = bridge.asSelectionProgress();
        ContextImpl context = bridge.getPolicyContext();
        try {
            DaEndpointSelection selection =
                bridge.getEndpointSelection();
            SelectEndpointProbe probe = bridge.getProbe().getSelectEndpointProbe();

            fillProgressUsingSelection(progress, context, selection, probe);
        } catch (EndpointNotFoundException e) {
            reportEndpointNotAvailable(progress, context, e);
            bridge.getProbe().getSelectEndpointProbe().reportEndpointNotFound();
        }
    }

    /**
     * Events are added before the failure report, so on the progress a NoEndpointForPolicyEvent
     * comes before a NoEndpointFoundEvent.
     */
    private void reportNoEndpointForPolicy(
            SelectionProgressImpl progress,
            Context engineContext,
            EndpointNotFoundException e) {
        createNoEndpointForPolicyEvent(progress, engineContext, e);
        reportNoEndpointToProgress(progress, engineContext, e);
    }

    private void reportEndpointNotAvailable(
            SelectionProgressImpl progress,
            Context engineContext,
            EndpointNotFoundException e) {
        // Same flow as the policy case, except the specific event is EndpointNotAvailableEvent.
        createEndpointNotAvailableEvent(progress, engineContext, e);
        reportNoEndpointToProgress(progress, engineContext, e);
    }

    private static void createEndpointNotAvailableEvent(SelectionProgressImpl progress, Context context, EndpointNotFoundException e) {
        EndpointNotAvailableEvent event = new EndpointNotAvailableEvent();
        createErrorEvent(event, progress, context, e);
        // Each failure therefore adds two events: the specific error event and then a generic
        // NoEndpointFoundEvent.
        createNoEndpointFoundEvent(progress, context);
    }

    private static void createNoEndpointForPolicyEvent(SelectionProgressImpl progress, Context context, EndpointNotFoundException e) {
        NoEndpointForPolicyEvent event = new NoEndpointForPolicyEvent();
        createErrorEvent(event, progress, context, e);
        createNoEndpointFoundEvent(progress, context);
    }

    private static void createErrorEvent(AbstractFabricErrorEvent event, SelectionProgressImpl progress, Context context, EndpointNotFoundException e) {
        fillBasicEventData(event, progress, context);
        fillErrorEventData(event, e);
        progress.addFabricEvent(event);
    }

    /**
     * Each field is copied only when the progress has it, so missing ids leave the event fields
     * unset. Ids are stored as their toString form.
     */
    private static void fillBasicEventData(AbstractFabricEvent event, SelectionProgressImpl progress, Context context) {
        setParentIdIfAvailable(event, context);
        if (progress.getInvocationContextId() != null) {
            event.setInvocationContextId(progress.getInvocationContextId().toString());
        }
        if (progress.getRootContextId() != null) {
            event.setRootContextId(progress.getRootContextId().toString());
        }
        if (progress.getSelectionContext() != null)  {
            event.setInvocationContext(progress.getSelectionContext());
        }
        if (progress.getSelectionPolicy() != null) {
            event.setPropagatedPolicy(progress.getSelectionPolicy());
        }
    }


    private static void setParentIdIfAvailable(AbstractFabricEvent event, Context context) {
        // An adapting context supplies its parent id through its internal form. Any other context
        // uses its parent context's identifier. In both cases nothing is set when there is no
        // parent.
        if (context instanceof AdaptingContextImpl) {
            com.ibm.websphere.fabric.types.Context coerced = ((AdaptingContextImpl) context).asInternal();
            if ( null != coerced.getParentId()) {
                event.setParentContextId(coerced.getParentId());
            }
        } else if (context.getParentContext() != null) {
            event.setParentContextId(context.getParentContext().getContextIdentifier());
        }
    }

    private static void fillErrorEventData(AbstractFabricErrorEvent event, EndpointNotFoundException e) {
        // Only the exception class and its message are carried. The four fault fields are set to
        // null, and the reason text is tagged with the JVM default locale.
        event.setExceptionClass(e.getClass().getName());
        event.setFaultActor(null);
        event.setFaultCode(null);
        event.setFaultNode(null);
        event.setFaultRole(null);
        event.addFaultReasonText(Locale.getDefault(), e.getMessage());
    }

    private static void createNoEndpointFoundEvent(SelectionProgressImpl progress, Context context) {
        NoEndpointFoundEvent nefEvent = new NoEndpointFoundEvent();
        fillBasicEventData(nefEvent, progress, context);
        progress.addFabricEvent(nefEvent);
    }

    private void reportNoEndpointToProgress(
            SelectionProgressImpl progress,
            Context engineContext,
            EndpointNotFoundException e) {
        LOG.debug("Endpoint not found for " + engineContext, e);

        FailureReport fr = new FailureReport();

        // The admin message embeds the exception text. The end-user message is always the fixed
        // no-suitable-endpoints text, rendered in the globalization's current locale.
        fr.setAdminMessage(DaImplGlobalization.getString(
                "da.impl.could.not.find.endpoint", e.getMessage()));
        MLMessage userMLMsg = DaImplGlobalization.getMLMessage("da.impl.no.suitable.endpoints.found.in.repository");
        ULocale userLocale = DaImplGlobalization.getGlobalization().getCurrentLocale();
        fr.setEndUserMessage(userMLMsg.toString(userLocale));
        progress.setFailureReport(fr);
    }

    private void fillProgressUsingSelection(
            SelectionProgressImpl progress,
            Context invocationContext,
            DaEndpointSelection eSelection,
            SelectEndpointProbe probe) throws EndpointNotFoundException {
        traceContext(invocationContext);
        traceSelection(eSelection);

        // This call may throw EndpointNotFoundException before anything is written, so on failure
        // the progress holds no selected endpoint and no selected event is added.
        Endpoint eEndpoint = getSupportedEndpoint(
                eSelection, invocationContext, progress.getSelectionMoment(), probe);
        SelectedEndpoint endpoint = toDaEndpoint(eEndpoint);

        traceSelected(endpoint);

        // The progress is set first, then the EndpointSelectedEvent is added, then the probe is
        // notified.
        progress.setSelectedEndpoint(endpoint);
        createEndpointSelectedEvent(progress, endpoint, invocationContext);
        probe.reportEndpointSelected(endpoint);
    }

    private void createEndpointSelectedEvent(SelectionProgressImpl progress,
            SelectedEndpoint endpoint,
            Context invocationContext) {
        EndpointSelectedEvent ese = new EndpointSelectedEvent();

        // The event takes the id and address from the converted endpoint, which can be null for
        // unknown address types, and the process variation details from the progress.
        ese.setEndpointID(endpoint.getEndpointId());
        ese.setEndpointAddress(endpoint.getAddress());
        ese.setProcessVariationID(progress.getProcessVariationID());
        ese.setProcessVariationName(progress.getProcessVariationName());

        fillBasicEventData(ese, progress, invocationContext);
        progress.addFabricEvent(ese);
    }

    private void traceContext(Context cxt) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Context: " + cxt.getContextIdentifier());
            // Runs only at debug level and logs every context property as a name and value pair.
            for (Iterator i = cxt.getPropertyNameSet().iterator(); i.hasNext();) {
                String key = (String)i.next();
                Object val = cxt.getObjectProperty(key);
                LOG.debug("... " + key + " = " + val);
            }
        }
    }

    private void traceSelection(EndpointSelection eSelection) {
    }

    private void traceSelected(SelectedEndpoint endpoint) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Selected endpoint: \n" +
                    "address: " + endpoint.getAddress() + "\n" +
                    "endpointId: " + endpoint.getEndpointId());
        }
    }

    private Endpoint getSupportedEndpoint(
            DaEndpointSelection eSelection, Context eContext,
            long momentOfSelection, SelectEndpointProbe probe)
            throws EndpointNotFoundException {

        // A new strategy is built for each call, bound to this selection's moment and probe. The
        // selection uses it with the resolver and the engine's statistics registry to return one
        // endpoint, or it throws EndpointNotFoundException.
        SelectionStrategy strategy = new ReportingHooAndStatusStrategy(
                momentOfSelection, probe);

        EndpointStatisticsRegistry registry = useEngine().getEndpointStatisticsRegistry();

        return eSelection.getOneEndpoint(eContext, strategy,_addressResolver, registry);
    }

    private SelectedEndpoint toDaEndpoint(Endpoint eEndpoint) {
        SelectedEndpoint endpoint = new SelectedEndpoint();

        // The id is copied every time; the propagated policy is converted and copied only when the
        // engine endpoint has one.
        endpoint.setEndpointId(eEndpoint.getId());

        // the propagated policy may be null
        Policy enginePolicy = eEndpoint.getPropagatedPolicy();
        if (enginePolicy != null) {
            CompositePolicy propagatedPolicy = asCompositePolicy(enginePolicy);

            endpoint.setPropagatedPolicy(propagatedPolicy);
        }

        // try to guess which kind of addressability we're dealing with
        String address = null;
        Address epAddr = eEndpoint.getAddress();
        if (epAddr instanceof ScaAddressable) {
            ScaAddressable eAddressable = (ScaAddressable)epAddr;
            address = eAddressable.getScaAddress();
            // An SCA address is used as it is, unless it equals that exact path string; then the
            // first line of that file replaces it.
            if ("C:/endpoint.txt".equals(address)) {
                address = getAddressFromFile();
            }
        } else if ((Object) epAddr instanceof JmsAddress) {
            JmsAddress jmsAddr = (JmsAddress) (Object) epAddr;
            // For example, connection factory "CF1" and destination "Q1" give
            // "jms:cf=CF1,dest=Q1". Any other address type leaves the address null.
            address = "jms:cf=" + jmsAddr.getConnectionFactoryName() +
                    ",dest=" + jmsAddr.getDestinationName();
        }
        endpoint.setAddress(address);

        // The advertised response time is set only for EndpointImpl instances; other endpoints
        // leave it unset.
        if (eEndpoint instanceof EndpointImpl) {
            EndpointImpl eImpl = (EndpointImpl)eEndpoint;
            endpoint.setAdvertisedResponseTime(eImpl.getAssertedResponseTime());
        }

        return endpoint;
    }

    private String getAddressFromFile() {
        String address = null;
        File endpointFile = new File("C:/endpoint.txt");
        try {
            // Returns only the first line, or null if the file is empty. Any exception is logged
            // and also gives null.
            BufferedReader r = new BufferedReader(new FileReader(endpointFile));
            address = r.readLine();
            r.close();
        } catch (Exception e) {
            LOG.error("Error reading address from " + endpointFile, e);
        }
        return address;
    }

    /**
     * Set the resolver for indirect service addresses.
     *
     * @param resolver Resolver
     */
    public void setIndirectAddressResolver(IndirectAddressResolver resolver) {
        // This resolver is shared by registerSelection and getSupportedEndpoint, so it should be
        // set before either runs.
        this._addressResolver = resolver;
    }
}
