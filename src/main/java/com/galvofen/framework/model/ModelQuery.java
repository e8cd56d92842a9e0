package com.galvofen.framework.model;

import com.galvofen.wsf.model.IThing;
import com.galvofen.wsf.support.uri.URIs;
import com.ibm.tyto.query.parser.QueryParameter;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A query text of the model store with its parameters. The text is in the RDQL style
 * (<code>select ?x where (?x &lt;rdf:type&gt; ?_0), ... using p for &lt;ns&gt;</code>); the
 * parameters <code>?_0</code>, <code>?_1</code>, ... are bound in the order the
 * <code>...Param</code> methods are called. The query runs at its version, -1 (the default) for
 * the version of the session or store that runs it.
 */
public class ModelQuery {

    private final String _label;
    private final String _text;
    private final List<QueryParameter> _params = new ArrayList<QueryParameter>();
    private long _version = -1L;

    public ModelQuery(String label, String text) {
        _label = label;
        _text = text;
    }

    public String getLabel() {
        return _label;
    }

    public String getText() {
        return _text;
    }

    /**
     * @return the parameters in binding order.
     */
    public List<QueryParameter> getParameters() {
        return Collections.unmodifiableList(_params);
    }

    public void setVersion(long version) {
        _version = version;
    }

    public long getVersion() {
        return _version;
    }

    public ModelQuery uriParam(String uri) {
        return bind(QueryParameter.uri(URIs.create(uri)));
    }

    public ModelQuery uriParam(URI uri) {
        return bind(QueryParameter.uri(uri));
    }

    /**
     * Binds a value: a {@link com.galvofen.wsf.support.types.TypedLexicalValue} as it is, any
     * other Java value typed after its class.
     */
    public ModelQuery literalParam(Object literal) {
        return bind(QueryParameter.literal(literal));
    }

    public ModelQuery thingParam(IThing thing) {
        return uriParam(thing.getURI());
    }

    /**
     * Binds the ontology class of a model interface.
     */
    public ModelQuery typeParam(Class type) {
        OntologyClass oc = (OntologyClass) type.getAnnotation(OntologyClass.class);
        if (null == oc) {
            throw new IllegalArgumentException(type.getName() + " names no ontology class");
        }
        return uriParam(URI.create(oc.uri()));
    }

    /**
     * Binds the ontology property behind the accessors of a property of a model interface, e.g.
     * <code>parentSuite</code> for <code>getParentSuite()</code>.
     */
    public ModelQuery predicateParam(Class type, String propertyName) {
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++) {
            String name = methods[i].getName();
            OntologyProperty op = methods[i].getAnnotation(OntologyProperty.class);
            if (null != op && (name.equals("get" + suffix) || name.equals("is" + suffix))) {
                return uriParam(URI.create(op.uri()));
            }
        }
        throw new IllegalArgumentException(type.getName() + " has no property " + propertyName);
    }

    public ModelQuery wildcardParam() {
        return bind(QueryParameter.wildcard());
    }

    private ModelQuery bind(QueryParameter value) {
        _params.add(value);
        return this;
    }

    @Override
    public String toString() {
        return _label + " [" + _text + "] " + _params;
    }
}
