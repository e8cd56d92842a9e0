/* Stand-in for the Eclipse TPTP (Hyades) Common Base Event 1.0.1 API (not served): identifies the component an event comes from. */
package org.eclipse.hyades.logging.events.cbe;

/**
 * Holds eleven string fields that identify the component an event comes from, each with a getter
 * and setter that store and return the value exactly as given, null included, with no checks on
 * length or format.
 */
public class ComponentIdentification {

    private String _application;
    private String _component;
    private String _subComponent;
    private String _componentType;
    private String _componentIdType;
    private String _executionEnvironment;
    private String _instanceId;
    private String _location;
    private String _locationType;
    private String _processId;
    private String _threadId;

    public String getApplication() {
        return _application;
    }

    public void setApplication(final String application) {
        _application = application;
    }

    public String getComponent() {
        return _component;
    }

    public void setComponent(final String component) {
        _component = component;
    }

    public String getSubComponent() {
        return _subComponent;
    }

    public void setSubComponent(final String subComponent) {
        _subComponent = subComponent;
    }

    public String getComponentType() {
        return _componentType;
    }

    public void setComponentType(final String componentType) {
        _componentType = componentType;
    }

    public String getComponentIdType() {
        return _componentIdType;
    }

    public void setComponentIdType(final String componentIdType) {
        _componentIdType = componentIdType;
    }

    public String getExecutionEnvironment() {
        return _executionEnvironment;
    }

    public void setExecutionEnvironment(final String executionEnvironment) {
        _executionEnvironment = executionEnvironment;
    }

    public String getInstanceId() {
        return _instanceId;
    }

    public void setInstanceId(final String instanceId) {
        _instanceId = instanceId;
    }

    public String getLocation() {
        return _location;
    }

    public void setLocation(final String location) {
        _location = location;
    }

    public String getLocationType() {
        return _locationType;
    }

    public void setLocationType(final String locationType) {
        _locationType = locationType;
    }

    public String getProcessId() {
        return _processId;
    }

    public void setProcessId(final String processId) {
        _processId = processId;
    }

    public String getThreadId() {
        return _threadId;
    }

    public void setThreadId(final String threadId) {
        _threadId = threadId;
    }
}
