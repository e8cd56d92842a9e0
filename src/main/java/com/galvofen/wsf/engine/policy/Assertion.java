package com.galvofen.wsf.engine.policy;

/**
 * One assertion of a {@link Policy}: a requirement of a given type, with its property values and
 * the annotations of its type.
 */
public abstract class Assertion {

    /**
     * @return the URI of the assertion's type
     */
    public abstract String getType();

    /**
     * @return true when the assertion must be met, false when it is only a preference
     */
    public abstract boolean isRequired();

    /**
     * @param name the URI of an annotation of the assertion's type or properties
     * @return the annotation's text, or null
     */
    public abstract String getAnnotation(String name);

    /**
     * @param name the URI of a property
     * @return the property's value (a collection for a property with several values), or null
     */
    public abstract Object getProperty(String name);
}
