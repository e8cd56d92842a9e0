package com.galvofen.wsf.engine.policy.impl;

import com.ibm.websphere.repository.base.BaseOntology;
import com.galvofen.framework.model.metadata.ClassInfo;
import com.galvofen.framework.model.metadata.PropertyInfo;
import com.galvofen.framework.model.metadata.TypeInfo;
import com.galvofen.wsf.engine.policy.Assertion;
import com.galvofen.wsf.model.assertion.IContentBasedAssertion;
import com.galvofen.wsf.model.assertion.IPolicyAssertion;
import com.galvofen.wsf.model.core.CoreOntology;
import com.galvofen.wsf.modelstore.metadata.IMetadataView;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

public class AssertionImpl extends Assertion {

    private static final URI RDFS_LABEL = URI
                    .create("http://www.w3.org/2000/01/rdf-schema#label");
    
    private static final URI RDFS_COMMENT = URI
                    .create("http://www.w3.org/2000/01/rdf-schema#comment");
    
    private static final String SOURCE_SOFT_URI = 
        BaseOntology.Properties.TOP_LEVEL_PARENT_CURI.toString();
    
	private final String _sourceUri;

	private final IPolicyAssertion _assertion;

	private final String _assertionId;

	private final Map _assertedProperties = new HashMap();
        
    private final Map _annotationProperties = new HashMap();
    
    private final Map _allProperties = new HashMap();

    
	/**
	 * Creates an assertion wrapping the given assertion model.
	 * 
	 * @param assertion
	 *            the assertion model.
	 */
	public AssertionImpl(IPolicyAssertion assertion) {
		// The source URI is read once here and is not refreshed by setAssertedProperty; it is null
		// when the assertion has no top-level parent value.
		_sourceUri = toUriString(assertion.getProperty(SOURCE_SOFT_URI));
		_assertion = assertion;
		// equals and hashCode rely only on this id, captured at construction.
		_assertionId = assertion.getId();
        // The assertion must also be an IMetadataView, or the cast in recomputeProperties throws
        // ClassCastException.
        recomputeProperties();
	}


	public IPolicyAssertion getAssertionModel() {
		return _assertion;
	}


	/**
	 * Returns the URI of the object in which this assertion originated.
	 * 
	 * @return the URI of the object in which this assertion originated.
	 */
	public String getSourceUri() {
		return _sourceUri;
	}


	/**
	 * Returns the type of assertion this is.
	 * 
	 * @return the type of assertion this is
	 */
	public String getType() {
		return _assertion.getDeclaredType().toString();
	}


	/**
	 * Returns whether or not to enforce this policy.
	 * 
	 * @return true if the policy should be enforced, false if it should be
	 *         gathered but not applied to service calls.
	 */
	public boolean isRequired() {
		return _assertion.isRequired();
	}

    /**
     * Sets whether or not this policy is to be enforced.
     * @param required true if the policy is to be enforced, false if not.
     */
    public void setRequired(boolean required) {
        _assertion.setRequired(required);
    }
    
    /**
     * Returns whether or not this assertion may be provided to services.
     *
     * @return <code>true</code> if this assertion may NOT be provided to a web service.
     */
    public boolean isLocked() {
        return _assertion.isLocked();
    }

    /**
     * Sets whether or not this assertion may be provided to services.
     *
     * @param locked <code>true</code> if this assertion may not be provided to
     * a Web service, else <code>false</code>.
     */
    public void setLocked(boolean locked) {
        _assertion.setLocked(locked);
    }

    /**
     * Returns whether or not this assertion was created by computation
     * (as opposed to explicitly asserted in metadata).
     */
    public boolean isAutomatic() {
        if (_assertion instanceof IContentBasedAssertion) {
            return ((IContentBasedAssertion) _assertion).isAutomatic();
        }
        return false;
    }
    
    /**
     * Sets whether or not this assertion is automatic.
     */
    public void setAutomatic(boolean automatic) {
        // setAutomatic(false) on any other assertion type does nothing; only true throws.
        if (_assertion instanceof IContentBasedAssertion) {
            ((IContentBasedAssertion) _assertion).setAutomatic(automatic);
        } else if (automatic) {
            throw new IllegalStateException("Cannot mark this type of assertion as automatic.");
        }
    }
    
    /**
     * Returns whether or not this assertion should be provided to services.
     *
     * @return <code>true</code> if this assertion should be provided to a Web
     * service, and <code>false</code> if it should not.
     */
    public boolean isVisible() {
        return _assertion.isVisible();
    }
    
    /**
     * Sets whether this assertion should be provided to services.
     *
     * @param visible <code>true</code> if the assertion should be provided to
     * a Web service, and <code>false</code> if it should not.
     */
    public void setVisible(boolean visible) {
        _assertion.setVisible(visible);
    }
    
    /**
     * Returns a collection of domain fact property names for this assertion.
     */
    public Set propertyNameSet() {
        // An unmodifiable view of the live key set; the maps are cleared and refilled, never
        // replaced, so it reflects later recomputes.
        return Collections.unmodifiableSet(_allProperties.keySet());
    }

    /**
     * Returns the value of the named property as of the last recomputation
     * of this assertion's properties.
     */
    public Object getProperty(String name) {
        // Changes made directly on the model are not seen here until setAssertedProperty triggers
        // a recompute.
        return _allProperties.get(name);
    }
    
    public Set assertedPropertyNameSet() {
        return Collections.unmodifiableSet(_assertedProperties.keySet());
    }

    public Object getAssertedProperty(String name) {
        return _assertedProperties.get(name);
    }

    public void setAssertedProperty(String name, Object property) {
        // Note that we should reprocess properties after every setAssertedProperty
        // to ensure the underlying assertion is up to date (there may not actually
        // be a PropertyInfo for the supplied name).
        synchronized(_assertedProperties) {
            _assertion.setProperty(name, property);
            recomputeProperties();
        }
    }
    
    public Set annotationPropertyNameSet() {
        return Collections.unmodifiableSet(_annotationProperties.keySet());
    }
    
    public String getAnnotation(String name) {
        // Values taken from model properties need not be strings; they are converted with
        // toString.
        Object val = _annotationProperties.get(name);
        if (val == null) {
            return null;
        }
        return val.toString();
    }
    
    public Class getAssertionComparatorClass(ClassLoader classLoader) throws ClassNotFoundException {
        IMetadataView view = (IMetadataView) getAssertionModel();
        ClassInfo classInfo = view.getClassInfo();
        return classForAnnotation(classLoader, classInfo, CoreOntology.Annotations.ASSERTION_COMPARATOR_URI);
    }
    
    public Class getAssertionPropertyComparatorClass(String propertyUri, ClassLoader classLoader) throws ClassNotFoundException {
        IMetadataView view = (IMetadataView) getAssertionModel();
        ClassInfo classInfo = view.getClassInfo();
        PropertyInfo prop = classInfo.getProperty(propertyUri);
        return classForAnnotation(classLoader, prop, CoreOntology.Annotations.ASSERTION_PROPERTY_COMPARATOR_URI);
    }
    
	public boolean equals(Object o) {
		if (o instanceof AssertionImpl) {
			return _assertionId.equals(((AssertionImpl) o)._assertionId);
		}
		return false;
	}


	public int hashCode() {
		return _assertionId.hashCode();
	}
    
    /**
     * Reprocesses property values and annotations.
     */
    private void recomputeProperties() {
        // All three maps are emptied first, so a property whose value became null drops out.
        _annotationProperties.clear();
        _assertedProperties.clear();
        _allProperties.clear();
        IMetadataView view = (IMetadataView) getAssertionModel();
        ClassInfo classInfo = view.getClassInfo();
        Set props = classInfo.getAllProperties();
        Iterator iter = props.iterator();
        while(iter.hasNext()) {
            PropertyInfo prop = (PropertyInfo) iter.next();
            URI propId = prop.getTypeUri();
            Object value = getAssertionModel().getProperty(propId);
            // Properties without a value are left out of all three maps.
            if (value != null) {
                if (prop.isAnnotationProperty()) {
                    _annotationProperties.put(propId.toString(), value);
                }
                // A property can land in both the annotation and the asserted maps; every non-null
                // one lands in the full map.
                if (isAssertedProperty(prop)) {
                    _assertedProperties.put(propId.toString(), value);
                }
                _allProperties.put(propId.toString(), value);
            }
        }
        
        // add the class's own string annotations, except label and comment
        Set immediateAnnotations = classInfo.getAnnotationUris();
        // Put after the property loop, so a class annotation overwrites a property entry with the
        // same URI key. Only String values are kept.
        Iterator ants = immediateAnnotations.iterator();
        while(ants.hasNext()) {
            URI ant = (URI) ants.next();
            if (shouldSkipAnnotation(ant)) continue;
            
            String antValue = (String) classInfo.getAnnotation(ant, String.class);
            if (antValue != null) {
                _annotationProperties.put(ant.toString(), antValue);
            }
        }
    }

    private boolean isAssertedProperty(PropertyInfo prop) {
        URI assertedPropAnnotation =
            CoreOntology.Annotations.ASSERTION_PROPERTY_COMPARATOR_URI;
        // A property counts as asserted exactly when it carries the property comparator annotation
        // as a String.
        return prop.getAnnotation(assertedPropAnnotation, String.class) != null;
    }
    
    

    private boolean shouldSkipAnnotation(URI ant) {
        return RDFS_LABEL.equals(ant) || RDFS_COMMENT.equals(ant);
    }
    
    private Class classForAnnotation(ClassLoader classLoader, TypeInfo type, URI annotationId) throws ClassNotFoundException {
        ClassLoader loader = classLoader;
        // A null loader falls back to the thread's context class loader.
        if (loader == null) {
            loader = Thread.currentThread().getContextClassLoader();
        }
        String className = (String) type.getAnnotation(annotationId, String.class);
        if (className != null) {
            try {
                // The short name is tried under the common package first, then as given: "Foo"
                // loads com.galvofen.wsf.engine.mediation.impl.Foo. If both fail, the second
                // ClassNotFoundException propagates. Either way the class is initialized.
                return Class.forName(COMMON_PACKAGE_NAME + className, true, loader);
            } catch (ClassNotFoundException ex) {
                return Class.forName(className, true, loader);
            }
        }
        // No annotation means no comparator class.
        return null;
            
    }
    
    /**
     * The trailing dot is required because the class name is appended directly.
     */
    private static final String COMMON_PACKAGE_NAME = "com.galvofen.wsf.engine.mediation.impl.";
    
    public String toString() {
        ToStringBuilder b = new ToStringBuilder(this);
        b.append("model", getAssertionModel());
        b.append("modelClass", getAssertionModel().getClass().getName());
        return b.toString();
    }
        
    private static String toUriString(Object value) {
        return (null == value) ? null: value.toString();
    }
}
