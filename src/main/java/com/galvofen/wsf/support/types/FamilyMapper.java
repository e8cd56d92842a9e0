package com.galvofen.wsf.support.types;

/**
 * Converts between 2 instances in 2 different {@link TypeFamily TypeFamilies}.
 *  
 */
public interface FamilyMapper {
    /** 
     * Converts a value from one type system to another assumed.
     * @param fromValue the object to convert
     * @param toType the type to convert to
     * @return the converted object
     */
    Object convert(Object fromValue, Object toType);

    /** 
     * Converts a value from one type system to another with the possibility
     * for customizing the conversion with toTypeOptions .
     * @param fromValue the object to convert
     * @param toType the type in the target type system to convert to, 
     * retrieved by calling {@link #canonicalTargetType(Object)} if necessary.
     * @param toTypeOptions optional options
     * @return the converted object
     */
    Object convert(Object fromValue, Object toType, Object toTypeOptions);

    /**
     * Converts an object from the type system this can map from into the type
     * system that is mapped to, accounting for extra information.
     * @param fromTargetType an object representing the target type in the
     * source type system; if the object does not have the necessary information
     * required to uniquely define the target type instance, the canonical targetType
     * may be assumed.
     * @return a canonical object that may be used in the
     * right type system to uniquely represent the target type
     * @throws ClassCastException if targetType does not come from the
     * right type system.
     */
    Object canonicalTargetType(Object fromTargetType) throws ClassCastException;
}
