package com.ibm.ws.fabric.wsrr.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A query of a service registry that yields endpoint addresses: either a named query stored in the
 * registry (with the property of its results that holds the URL), or a query by criteria (property
 * values, classifications and the port type's namespace, name and version).
 */
public class EndpointQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private String _queryName;
    private String _urlProperty;
    private final Map<String, String> _parameters = new LinkedHashMap<String, String>();
    private Collection _classifications = Collections.EMPTY_LIST;
    private String _namespace;
    private String _name;
    private String _version;

    public String getQueryName() {
        return _queryName;
    }

    public void setQueryName(String queryName) {
        _queryName = queryName;
    }

    public String getUrlProperty() {
        return _urlProperty;
    }

    public void setUrlProperty(String urlProperty) {
        _urlProperty = urlProperty;
    }

    public void addParameter(String propertyName, String propertyValue) {
        _parameters.put(propertyName, propertyValue);
    }

    /**
     * @return the property values the results must have, by property name
     */
    public Map<String, String> getParameters() {
        return Collections.unmodifiableMap(_parameters);
    }

    public Collection getClassifications() {
        return _classifications;
    }

    public void setClassifications(Collection classifications) {
        _classifications = null == classifications ? Collections.EMPTY_LIST
            : new ArrayList(classifications);
    }

    public String getNamespace() {
        return _namespace;
    }

    public void setNamespace(String namespace) {
        _namespace = namespace;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getVersion() {
        return _version;
    }

    public void setVersion(String version) {
        _version = version;
    }

    public String toString() {
        return "EndpointQuery[name=" + _queryName + ", urlProperty=" + _urlProperty
            + ", parameters=" + _parameters + ", classifications=" + _classifications
            + ", portType={" + _namespace + "}" + _name + " " + _version + "]";
    }
}
