package com.galvofen.wsf.support.types;

/**
 * Interface to a family of types.
 *
 * A type family is a family of inter-related types.  For example the Java 
 * primitive types int, short, long, double and so on are a type family, as are 
 * the XML Schema Simple Types like xsd:string, xsd:integer, xsd:decimal, etc.
 *
 */
public interface TypeFamily {
    /**
     * Coerces an instance into the given type.  Returns a new instance if
     * the fromInstance does not match the type or the fromInstance itself
     * if the type matches.
     * @throws CouldNotCoerceException if no coercion scheme exists
     */
    Object coerce(Object fromInstance, Object toType) 
    throws CouldNotCoerceException;
    
   /**
    * Returns true if the given object represents a type in the family
    * @param typeObject the candidate object, may be null
    * @return true iff the argument is both non null and represents a type in
    * this type family.
    */
    boolean isValidType(Object typeObject);

    /**
     * Returns true if the candidateInstance has the specified type in this
     * type family.
     */
    boolean isInstance(Object typeObject, Object candidateInstance) 
        throws ClassCastException;

    /**
     * Returns true if instances of the fromType are instances of the first
     * type as well.
     * @throws ClassCastException if either argument is not a type object
     * in this family.
     */
    boolean isAssignableFrom(Object type, Object fromType) 
        throws ClassCastException;

    /**
     * Returns the type representing the type of the instance.
     * @param candidateInstance the candidate instance
     * @return an object representing the type in this type family.
     * @throws ClassCastException if the instance is not type compatible with
     * this family
     */
    Object getType(Object candidateInstance) 
        throws ClassCastException;
}
