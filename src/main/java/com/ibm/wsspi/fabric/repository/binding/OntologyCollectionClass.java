package com.ibm.wsspi.fabric.repository.binding;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the element type of a collection-valued accessor whose signature does not carry it: the
 * fully qualified name of a model interface, or of a value class such as {@code java.net.URI}.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OntologyCollectionClass {

    /**
     * @return the fully qualified class name of the collection's elements
     */
    String name();
}
