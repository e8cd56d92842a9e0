/*
 * Drives one invocation through a chain of dynamic assembly steps until the exit step is reached,
 * then turns any failure into an exception reply on the same message. The constructor builds a
 * fresh AssemblyState from the interaction header; routeForward stores the message, export name
 * and optional event emitter in that state and passes it to each step. Each step reads and writes
 * the shared state and chooses the next step. Plugin failures, expected assembly failures and
 * other runtime exceptions are each reported differently, and the exit step plus emitter cleanup
 * run on every path.
 */
package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.events.EventsException;
import com.ibm.events.emitter.Emitter;
import com.ibm.websphere.sca.ServiceRuntimeException;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.da.conduit.WBISessionUtils;
import com.ibm.ws.fabric.da.sca.assembler.AssemblyFacilities;
import com.ibm.ws.fabric.da.sca.assembler.FailureDuringAssembly;
import com.ibm.ws.fabric.da.sca.assembler.PluginInvocationFailure;
import com.ibm.ws.fabric.da.sca.assembler.ScaAssembler;
import com.ibm.ws.fabric.da.sca.context.ContextServiceAbstraction;
import com.ibm.ws.fabric.da.sca.events.TechnicalErrorEvent;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.message.InternalMsg;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.fabric.da.sca.util.LoggingSupport;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.session.WBISessionManager;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.headers.MessageType;
import com.ibm.wsspi.sca.message.Message;
import com.ibm.wsspi.session.ActivityData;

import java.util.Enumeration;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implements the default ScaAssembler interface for finding a remote endpoint for an invocation
 * and connecting to that endpoint. Generally, just create a new implementation class for each invocation.
 *
 */
public class ScaAssemblerImpl extends LoggingSupport implements ScaAssembler {
    /**
     * Supplies plugin settings, the event emitter factory and the server that steps use.
     */
    final private AssemblyFacilities _facilities;
    /**
     * Per-invocation state shared by every step, so one instance serves one call to routeForward.
     */
    final private AssemblyState _state;

    /**
     * Name of the WBI context item the test component places into the session to get the Fabric
     * DA/SCA component to produce trace for these components.
     */
    final private static String CONTEXT_SESSION_KEY = "com.ibm.wbit.comptest.common.Session_Key";

    public ScaAssemblerImpl(AssemblyFacilities facilities, InteractionHeader header) {
        _facilities = facilities;
        _state = new AssemblyState(header);
    }

    @Override
    public void routeForward(Message message) {
        _state.setMessage(message);
        Logger logger = setDebugIfRunningUnderTestComponent();
        String exportName = ContextServiceAbstraction.getInstance().getExportName();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("Export name that Fabric will use is " + exportName);
        }
        
        _state.setExportName(exportName);

        setEventEmitterOnState();

        int stepsPerformed = 0;
        ValidAssemblySteps currentStep = ValidAssemblySteps.ENTRY;
        DynamicAssemblyStep currentDAStep = AssemblySteps.ENUM_TO_STEP.get(currentStep);
        try {
            while (currentDAStep != AssemblySteps.EXIT) {
                _state.setCurrentStep(currentStep);
                currentDAStep.performStep(_facilities, _state);
                ++stepsPerformed;
                // A cap on steps performed: the 13th step is allowed, and the 14th throws
                // IllegalStateException, which the RuntimeException handler below reports as an
                // assembly failure.
                if (stepsPerformed > 13) {
                    throw new IllegalStateException(DaScaMessages.getString("MAX_DYNAMIC_ASSEMBLY_STEPS"));
                }
                // The step just performed picks the next one from the state it updated, and the
                // enum is mapped back to its step object.
                currentStep = currentDAStep.getNextStep(_state);
                currentDAStep = AssemblySteps.ENUM_TO_STEP.get(currentStep);
                trace("------>Next step is "+currentDAStep.getClass().getName());
            }
        } catch (PluginInvocationFailure pluginFailed) {
            // Exception throw internally for a plugin failure. We need to note these separately
            // since they are considered to be more serious than assembly failures.
            createTechnicalErrorEvent(pluginFailed);
            reportPluginFailure(pluginFailed, message);
            return;
        } catch (FailureDuringAssembly assemblyFailed) {
            // Exception thrown internally for expected failure during assembly. Report it.
            reportAssemblyFailure(assemblyFailed.getFailureReport(), message);
            return;
        } catch (RuntimeException rx) {
            // Thrown during assembly but not through the usual means.
            Throwable exceptionToReport = getExceptionToReport(rx);

            // The full runtime exception is logged as severe, but the reply carries only the
            // message of the unwrapped cause.
            logger.log(Level.SEVERE, rx.getMessage(), rx);
            reportAssemblyFailure(exceptionToReport.getMessage(), message);
            return;
        } finally {
            // currentStep equals EXIT only when the loop finished normally, so success is flagged
            // only then; failure paths still run the exit step without it.
            if (ValidAssemblySteps.EXIT == currentStep) {
                _state.setSuccessOnExit(true);
                _state.setCurrentStep(currentStep);
            }
            
            // Runs on every path, including after the early returns in the catch blocks, so exit
            // handling always sees the final state.
            AssemblySteps.EXIT.performStep(_facilities, _state);

            closeEventEmitter();
        }
    }

    /**
     * Leaves the state without an emitter when eventing is disabled or creation fails; the
     * creation failure is logged but does not stop assembly.
     */
    private void setEventEmitterOnState() {
        try {
        if (!_facilities.getPluginSettings().isEventingDisabled()) {
                _state.setEventEmitter(_facilities.createEventEmitter());
            }
        } catch (EventsException e) {
            FFDCFilter.processException(e, this.getClass().getName(), ExceptionUtil.getCurrentLineNumber());
            getLogger().log(Level.SEVERE, DaScaMessages.getString("EVENT_EMITTER_FAILURE"));
        }
    }

    /**
     * The null check covers the cases where no emitter was ever created.
     */
    private void closeEventEmitter() {
        try {
            Emitter emitter = _state.getEventEmitter();
            if (null != emitter) {
                emitter.close();
            }
        } catch (EventsException e) {
            getLogger().log(Level.SEVERE, DaScaMessages.getString("CBE_EMITTER_CLOSE_FAILED"), e);
        }
    }

    /**
     * Turns on debug mode in the state when the test component's session key is present;
     * otherwise, at FINE level, it logs every session key and value. The logger is returned so
     * routeForward reuses it.
     */
    private Logger setDebugIfRunningUnderTestComponent() {
        WBISessionManager sm = WBISessionUtils.useSessionManager();
        ActivityData activityData = sm.getSessionContext();
        Logger logger = getLogger();
        if (activityData.getData(CONTEXT_SESSION_KEY) != null) {
            logger.fine("##### Running under test component - force execution trace on");
            _state.setDebugMode(true);
        } else if (logger.isLoggable(Level.FINE)) {
            Enumeration keys = activityData.getKeys();
            logger.fine("##### Dumping activityData");
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                logger.fine("Key=" + key + ", value=" + activityData.getData(key));
            }
        }
        return logger;
    }

    /**
     * Unwraps at most three cause levels: for rx caused by A, caused by B, caused by C, caused by
     * D, it returns C; with no cause it returns rx itself.
     */
    private Throwable getExceptionToReport(RuntimeException rx) {
        Throwable exceptionToReport = rx;
        if (rx.getCause() != null) {
            exceptionToReport = rx.getCause();
            if (exceptionToReport.getCause() != null) {
                exceptionToReport = exceptionToReport.getCause();
                if (exceptionToReport.getCause() != null) {
                    exceptionToReport = exceptionToReport.getCause();
                }
            }
        }
        return exceptionToReport;
    }

    /**
     * Builds an event from the state's context identifiers, context and selection policy plus the
     * plugin failure details, and queues it on the state rather than emitting it here.
     */
    private void createTechnicalErrorEvent(PluginInvocationFailure exception) {
        TechnicalErrorEvent event = new TechnicalErrorEvent();
        // Identifiers are converted to strings only when present, so absent ones stay unset on the
        // event.
        if (_state.getInvocationContextId() != null) {
            event.setInvocationContextId(_state.getInvocationContextId().toString());
        }
        if (_state.getParentContextId() != null) {
            event.setParentContextId(_state.getParentContextId().toString());
        }
        if (_state.getRootContextId() != null) {
            event.setRootContextId(_state.getRootContextId().toString());
        }
        event.setInvocationContext(_state.getInvocationContext());
        event.setPropagatedPolicy(_state.getSelectionPolicy());
        // Required:
        event.setPluginType(exception.getPluginType());
        event.setModelHint(exception.getModelHint());
        event.setExceptionClass(exception.getClass().getName());
        // Optional:
        event.setFaultActor(null);
        event.setFaultCode(null);
        event.setFaultNode(null);
        event.setFaultRole(null);
        event.addFaultReasonText(Locale.getDefault(), exception.getMessage());
        _state.addEventToQueue(event);
    }

    /**
     * Process a failure that ocurred within the plugins encapsulated within Fabric DA/sca. These
     * get special treatment and are logged as severe.
     *
     * @param pif captured failure
     * @param message containing original invocation
     */
    private void reportPluginFailure(PluginInvocationFailure pif, Message message) {
        InteractionHeader header = InternalMsg.getInteractionHeader(message);
        header.setMessageType(MessageType.EXCEPTION_LITERAL);
        String text = pif.getMessage();
        // The caller receives the plugin's own text wrapped in a ServiceRuntimeException, and the
        // same raw text is kept as the state's error message.
        message.setBody(new ServiceRuntimeException(text));
        
        _state.setErrorMsg(text);

        getLogger().log(Level.SEVERE, text);
    }

    private void reportAssemblyFailure(FailureReport failureReport, Message message) {
        reportAssemblyFailure(failureReport.getEndUserMessage(), message);
    }
    
    /**
     * Unlike plugin failures, the state's error message is the localized ASSEMBLY_FAILURE message
     * built around the text, and it is logged at INFO rather than SEVERE.
     */
    private void reportAssemblyFailure(String text, Message message) {
        InteractionHeader header = InternalMsg.getInteractionHeader(message);
        header.setMessageType(MessageType.EXCEPTION_LITERAL);
        message.setBody((new ServiceRuntimeException(text)));
        String errorMsg = DaScaMessages.getString("ASSEMBLY_FAILURE", text);
        _state.setErrorMsg(errorMsg);
        getLogger().log(Level.INFO, errorMsg);    }

}
