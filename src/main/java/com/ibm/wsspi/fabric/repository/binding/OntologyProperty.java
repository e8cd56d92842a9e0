package com.ibm.wsspi.fabric.repository.binding;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds an accessor of a model interface (get, is, set, add or remove) to the ontology property it
 * reads or writes.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OntologyProperty {

    /**
     * @return the absolute URI of the ontology property
     */
    String uri();
}
