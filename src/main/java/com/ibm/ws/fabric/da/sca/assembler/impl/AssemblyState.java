package com.ibm.ws.fabric.da.sca.assembler.impl;

import com.ibm.events.emitter.Emitter;
import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.websphere.fabric.da.CompositePolicy;
import com.ibm.websphere.fabric.da.InvocationSummary;
import com.ibm.websphere.fabric.da.context.Context;
import com.ibm.websphere.fabric.da.types.PropertyMap;
import com.ibm.ws.fabric.da.api.FabricEvent;
import com.ibm.ws.fabric.da.api.FailureReport;
import com.ibm.ws.fabric.da.api.SelectedEndpoint;
import com.ibm.ws.fabric.da.api.SelectionProgress;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.wsspi.sca.headers.InteractionHeader;
import com.ibm.wsspi.sca.message.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps track of the state of an assembly as it progresses through the various
 * assembly steps. 
 */
public class AssemblyState {

    /**
     * Fixed at construction; runPlugins reads the operation type from it to choose the one-way or
     * two-way callback.
     */
    private final InteractionHeader _interactionHeader;
    private Message _message;
    private String _componentUri;
    private String _versionlessComponentUri;
    private String _encodedVersion;

    private Serializable _parentContextId;
    private Serializable _invocationContextId;
    private Context _invocationContext;
    private Serializable _rootContextId;
    private FailureReport _failureReport;
    private CandidateList _endpointCandidates;
    private CompositePolicy _selectionPolicy;
    private SelectedEndpoint _selectedEndpoint;
    private InvocationSummary _invocationSummary;
    private PropertyMap _parentContextUpdates;

    private boolean _successOnExit;
    private String _operationName;
    private String _portType;
    /**
     * Created eagerly, so it is never null. getEventQueue returns this same list, so filtering or
     * firing through it changes the state's queue.
     */
    private List<FabricEvent> _eventQueue = new ArrayList<FabricEvent>();
    private String _exportName;

    private ValidAssemblySteps _currentStep;

    private String _errorMsg;

    /**
     * Only ever set to true; no method here clears it.
     */
    private boolean _policyUsedByContainer = false;

    private boolean _debugMode;
    private Emitter _eventEmitter;

    /**
     * Constructor
     * @param header
     */
    protected AssemblyState(final InteractionHeader header) {
        _interactionHeader = header;
    }

    /**
     * Set any property updates that should be applied to the context id
     * that was sent along with the interaction.
     * 
     * @param updates
     */
    void setParentContextUpdates(final PropertyMap updates) {
        // May be null when there are no updates; getParentContextUpdates returns null in that
        // case.
        _parentContextUpdates = updates;
    }

    /**
     * Get parent context id updates
     * 
     * @return parent context updates, which could be null
     */
    PropertyMap getParentContextUpdates() {
        return _parentContextUpdates;
    }

    /**
     * @return The component uri
     */
    public String getComponentUri() {
        return _componentUri;
    }

    /**
     * The reference version of the component URI, in case the operation returns
     * a sca uri with an encoded version
     * @return the un-versioned component uri for this operation.
     */
    public String getVersionlessComponentUri() {
        return _versionlessComponentUri;
    }

    /**
     * The encoded version, if present. This may end in an underscore and has at most 3 numbers in it.
     * Eg: _v1_5_0_
     * @return The encoded version, or null if not present
     */
    public String getEncodedVersion() {
        return _encodedVersion;
    }

    private static final Pattern PATTERN = Pattern.compile("sca://([^/]+?)(_v\\d+(_\\d+){0,2}_?)?/(.*)");

    /**
     * Set the component uri.
     * This method handles the logic for extracting the component uri from an sca header, stripping encoded versions, etc. 
     * 
     * @param componentUri
     */
    public void setComponentUri(final String componentUri) {
        // componentUri must not be null, because Pattern.matcher throws on null.
        this._componentUri = componentUri;
        final Matcher matcher = PATTERN.matcher(componentUri);
        if (matcher.matches()) {
            this._encodedVersion = matcher.group(2);
            // groupCount() is 4, so this is the path after the slash, not group 3, which holds
            // only the last "_n" repetition.
            this._versionlessComponentUri = "sca://" + matcher.group(1) + '/' + matcher.group(matcher.groupCount());
        } else {
            this._versionlessComponentUri = componentUri;
        }
    }

    void setMessage(final Message message) {
        _message = message;
    }

    boolean hasFailure() {
        // Depends only on a non-null report. recordProgress never clears it, so once set it stays
        // until setFailureReport is called again.
        return null != getFailureReport();
    }

    InteractionHeader getInteractionHeader() {
        return _interactionHeader;
    }

    Serializable getInvocationContextId() {
        return _invocationContextId;
    }

    void setInvocationContextId(final Serializable invocationContextId) {
        _invocationContextId = invocationContextId;
    }

    Context getInvocationContext() {
        return _invocationContext;
    }

    void setInvocationContext(final Context context) {
        _invocationContext = context;
    }

    Serializable getParentContextId() {
        return _parentContextId;
    }

    void setParentContextId(final Serializable parentContextId) {
        _parentContextId = parentContextId;
    }

    FailureReport getFailureReport() {
        return _failureReport;
    }

    void setFailureReport(final FailureReport report) {
        _failureReport = report;
    }

    Serializable getRootContextId() {
        return _rootContextId;
    }

    void setRootContextId(final Serializable rootContextId) {
        _rootContextId = rootContextId;
    }

    Message getMessage() {
        return _message;
    }

    /**
     * Events are moved into the queue first, even when the progress carries nothing else. Each
     * field is then overwritten only by a non-null value, so a later step cannot erase what an
     * earlier one recorded. Fields not listed here, such as the invocation summary, are left
     * alone.
     */
    void recordProgress(final SelectionProgress progress) {
        progress.transferEvents(_eventQueue);
        if (progress.getFailureReport() != null) {
            setFailureReport(progress.getFailureReport());
        }
        if (progress.getRootContextId() != null) {
            setRootContextId(progress.getRootContextId());
        }
        if (progress.getInvocationContextId() != null) {
            setInvocationContextId(progress.getInvocationContextId());
        }
        if (progress.getInvocationContext() != null) {
            setInvocationContext(progress.getInvocationContext());
        }
        if (progress.getEndpointCandidates() != null) {
            setEndpointCandidates(progress.getEndpointCandidates());
        }
        if (progress.getSelectionPolicy() != null) {
            setSelectionPolicy(progress.getSelectionPolicy());
        }
        if (progress.getSelectedEndpoint() != null) {
            setSelectedEndpoint(progress.getSelectedEndpoint());
        }
    }

    /**
     * @param event
     */
    protected void addEventToQueue(final FabricEvent event) {
        // Appends to the same list returned by getEventQueue, so the event is included in the next
        // filter and fire pass.
        _eventQueue.add(event);
    }

    /**
     * @param selectedEndpoint
     */
    void setSelectedEndpoint(final SelectedEndpoint selectedEndpoint) {
        _selectedEndpoint = selectedEndpoint;
    }

    /**
     * @param selectionPolicy
     */
    void setSelectionPolicy(final CompositePolicy selectionPolicy) {
        _selectionPolicy = selectionPolicy;
    }

    /**
     * @param endpointCandidates
     */
    void setEndpointCandidates(final CandidateList endpointCandidates) {
        _endpointCandidates = endpointCandidates;
    }

    /**
     * @return true if an endpoint has been selected.
     */
    boolean hasSelectedEndpoint() {
        // These has-methods drive the getNextStep routing in the steps. Each one checks only for
        // null, not for content such as an empty candidate list.
        return _selectedEndpoint != null;
    }

    /**
     * @return true if a candidate list has been received.
     */
    boolean hasCandidateList() {
        return _endpointCandidates != null;
    }

    /**
     * @return true if a set of policies is present.
     */
    boolean hasSelectionPolicy() {
        return _selectionPolicy != null;
    }

    /**
     * @return the _selectedEndpoint
     */
    SelectedEndpoint getSelectedEndpoint() {
        return _selectedEndpoint;
    }

    /**
     * @param invocationSummary
     */
    void setInvocationSummary(final InvocationSummary invocationSummary) {
        _invocationSummary = invocationSummary;
    }

    /**
     * @return invocation summary
     */
    InvocationSummary getInvocationSummary() {
        return _invocationSummary;
    }

    /**
     * @return the _endpointCandidates
     */
    CandidateList getEndpointCandidates() {
        return _endpointCandidates;
    }

    /**
     * @return the _successOnExit
     */
    public boolean isSuccessOnExit() {
        return _successOnExit;
    }

    /**
     * @param successOnExit the _successOnExit to set
     */
    public void setSuccessOnExit(final boolean successOnExit) {
        this._successOnExit = successOnExit;
    }

    /**
     * @return the _selectionPolicy
     */
    public CompositePolicy getSelectionPolicy() {
        return _selectionPolicy;
    }

    /**
     * @param operationName the _operationName to set
     */
    public void setOperationName(final String operationName) {
        this._operationName = operationName;
    }

    /**
     * @return the operationName
     */
    public String getOperationName() {
        return _operationName;
    }

    /**
     * @param portType the _portType to set
     */
    public void setPortType(final String portType) {
        this._portType = portType;
    }

    /**
     * @return the _portType
     */
    public String getPortType() {
        return _portType;
    }

    /**
     * Get all events created during the processing of this assembly step.
     * 
     * @return list of events created
     */
    public List<FabricEvent> getEventQueue() {
        return _eventQueue;
    }

    /**
     * @return the name of an export serviced directly during this assembly
     */
    public String getExportName() {
        return _exportName;
    }

    /**
     * @param exportName - the name of an export serviced directly during this assembly
     */
    public void setExportName(final String exportName) {
        this._exportName = exportName;
    }

    /**
     * @return the current step
     */
    public ValidAssemblySteps getCurrentStep() {
        return _currentStep;
    }

    /**
     * @param currentStep the current step
     */
    public void setCurrentStep(final ValidAssemblySteps currentStep) {
        this._currentStep = currentStep;
    }

    /**
     * @return the assembly error message
     */
    public String getErrorMsg() {
        return _errorMsg;
    }

    /**
     * @param errorMsg the assembly error message
     */
    public void setErrorMsg(final String errorMsg) {
        this._errorMsg = errorMsg;
    }

    /**
     * In an extension, have we set a policy on the context based on the needs of the container,
     * rather than from the DA process itself.
     * 
     * @return true if the container has set a policy on this context.
     */
    public boolean isPolicyUsedByContainer() {
        return _policyUsedByContainer;
    }

    /**
     * In an extension, indicate that a policy has been put on this context to satisfy the needs
     * of the container, rather than from the DA process itself.
     */
    public void markPolicyUsedByContainer() {
        // One-way switch: there is no way to unmark the flag.
        _policyUsedByContainer = true;
    }

    /**
     * @return the debugMode
     */
    public boolean isDebugMode() {
        return _debugMode;
    }

    /**
     * @param debugMode the debugMode to set
     */
    public void setDebugMode(final boolean debugMode) {
        this._debugMode = debugMode;
    }

    /**
     * @return Returns the _eventEmitter.
     */
    public Emitter getEventEmitter() {
        return _eventEmitter;
    }

    /**
     * @param eventEmitter The _eventEmitter to set.
     */
    public void setEventEmitter(final Emitter eventEmitter) {
        this._eventEmitter = eventEmitter;
    }
}
