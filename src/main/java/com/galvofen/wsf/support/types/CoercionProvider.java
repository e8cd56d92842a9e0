package com.galvofen.wsf.support.types;

/**
 * Plug-in interface to extend coercion.
 * 
 */
public interface CoercionProvider {
    /**
     * Sentinal return value for coerce which indicates that this class 
     * cannot coerce and that the next coercer on the list should be tried.
     */ 
    public static final Object CONTINUE = new Object();

    /**
     * Returns true if this coercer can coerce from the given type. 
     */
    boolean canFrom(Object fromType);

    /**
     * Returns true if this coercer can coerce to the given type. 
     */
    boolean canTo(Object toType);

    /**
     * Coerces from the given instance to the instance of the given type.
     * @param fromInstance must be non-null
     * @param toType must be non null
     * @return the coerced instance, or {@link #CONTINUE} if the next coercer should be tried.
     */
    Object coerce(Object fromInstance, Object toType);

}
