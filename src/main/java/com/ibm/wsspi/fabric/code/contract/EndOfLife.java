package com.ibm.wsspi.fabric.code.contract;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation to indicate a class has been deprecated 
 * and may not have support for fixes beyond a certain date.
 * This will be exposed via JavaDoc as well.
 * 
 *
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(value = { ElementType.METHOD, ElementType.TYPE })
public @interface EndOfLife {

    // Source retention hides y and m from reflection at run time; m defaults to FEB when omitted,
    // while y has no default and must always be given.
    enum Month { JAN, FEB, MAR, APR, MAY, JUN, JUL, AUG, SEP, OCT, NOV, DEC };
        
    /**
     * Returns the year in which the type was declared as end of life.
     * @return the year
     */
    int y();
    

    /**
     * Returns the month in which the type was declared as end of life.
     * @return the month
     */
    Month m() default Month.FEB;

}
