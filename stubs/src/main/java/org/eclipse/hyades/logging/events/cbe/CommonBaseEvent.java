/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): one event: its header data, context data and XML extension content. */
package org.eclipse.hyades.logging.events.cbe;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommonBaseEvent {

    private final ContentHandler _contentHandler;
    private String _version;
    private long _creationTime;
    private long _sequenceNumber;
    private Situation _situation;
    private String _extensionName;
    private ComponentIdentification _sourceComponentId;
    private final Map<String, String> _contextData = new LinkedHashMap<String, String>();
    private final List<String> _any = new ArrayList<String>();

    CommonBaseEvent(final ContentHandler contentHandler) {
        _contentHandler = contentHandler;
    }

    /** Lets the factory's content handler complete the event; the emitter calls it before sending. */
    public void complete() throws CompletionException {
        if (_contentHandler != null) {
            _contentHandler.completeEvent(this);
        }
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(final String version) {
        _version = version;
    }

    public long getCreationTimeAsLong() {
        return _creationTime;
    }

    public void setCreationTimeAsLong(final long creationTime) {
        _creationTime = creationTime;
    }

    public long getSequenceNumber() {
        return _sequenceNumber;
    }

    public void setSequenceNumber(final long sequenceNumber) {
        _sequenceNumber = sequenceNumber;
    }

    public Situation getSituation() {
        return _situation;
    }

    public void setSituation(final Situation situation) {
        _situation = situation;
    }

    public String getExtensionName() {
        return _extensionName;
    }

    public void setExtensionName(final String extensionName) {
        _extensionName = extensionName;
    }

    /** Adds a context data element (its type, here always kept as text, name and value). */
    public void addContextDataElementWithValue(final String type, final String name, final String value) {
        _contextData.put(name, value);
    }

    /** @return the context data elements' values by name. */
    public Map<String, String> getContextData() {
        return _contextData;
    }

    public ComponentIdentification getSourceComponentId() {
        return _sourceComponentId;
    }

    public void setSourceComponentId(final ComponentIdentification sourceComponentId) {
        _sourceComponentId = sourceComponentId;
    }

    /** Sets a new source component id from its eleven fields. */
    public void setSourceComponentId(final String application, final String component, final String subComponent,
                                     final String componentType, final String componentIdType,
                                     final String executionEnvironment, final String instanceId,
                                     final String location, final String locationType, final String processId,
                                     final String threadId) {
        final ComponentIdentification id = new ComponentIdentification();
        id.setApplication(application);
        id.setComponent(component);
        id.setSubComponent(subComponent);
        id.setComponentType(componentType);
        id.setComponentIdType(componentIdType);
        id.setExecutionEnvironment(executionEnvironment);
        id.setInstanceId(instanceId);
        id.setLocation(location);
        id.setLocationType(locationType);
        id.setProcessId(processId);
        id.setThreadId(threadId);
        _sourceComponentId = id;
    }

    /** Adds XML text to the event's extension content. */
    public void addAny(final String xml) {
        _any.add(xml);
    }

    /** @return the extension content, each piece of XML text in the order added. */
    public List<String> getAny() {
        return _any;
    }
}
