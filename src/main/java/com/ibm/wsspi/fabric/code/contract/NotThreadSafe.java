package com.ibm.wsspi.fabric.code.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation to indicate the instances of a given type
 * are <em>not</em> thread safe.  Simultaneous operation by
 * multiple Threads on instances of this type may result in data
 * loss and/or corruption.
 * 
 *
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NotThreadSafe {

}
