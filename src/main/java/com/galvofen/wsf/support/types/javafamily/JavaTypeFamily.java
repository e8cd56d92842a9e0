/*
 * Type family whose types are Class objects. It registers the built-in coercion providers, boxes
 * primitive target types before coercing, and supplies default values when the source is null.
 * Null sources never reach the providers; non-null ones go to nonNullCoerce from the support base
 * class with the boxed target.
 */
package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.TypeFamily;
import com.galvofen.wsf.support.types.TypeFamilySupport;

import java.util.HashMap;
import java.util.Map;

/**
 * A type family that represents java data types as their {@link Class} object.
 */
public class JavaTypeFamily extends TypeFamilySupport {
  /**
   * Shared instance; its constructor registers the same providers as any new JavaTypeFamily.
   */
  public static final TypeFamily INSTANCE = new JavaTypeFamily();

  /**
   * Keys are only the eight primitive classes, so lookups for wrapper classes or any other type
   * return null.
   */
  private static final Map NULL_FOR_TYPE = createTypeToNullValueMap();
  private static final Map BOXTYPE_FOR_PRIMITIVE = createPrimitiveToBoxTypeMap();

  /**
   * The core providers are added without an explicit priority; the string fallback alone is given
   * Integer.MAX_VALUE as its priority argument.
   */
  public JavaTypeFamily() {
    // add core coercion providers
    addCoercionProvider(new NumberNumberCoercer());
    addCoercionProvider(new StringToUriProvider());
    addCoercionProvider(new StringToBooleanProvider());
    addCoercionProvider(new StringToNumberProvider());
    addCoercionProvider(new DateToSqlProvider());

    // fallback: convert incoming object to string via String.valueOf()
    addCoercionProvider(Integer.MAX_VALUE, new DefaultToStringProvider());
  }

  /**
   * @see #NULL_FOR_TYPE
   */
  public Object coerce(final Object fromInstance, final Object targetType) {
    // Example: coerce(null, int.class) returns Integer 0, while coerce(null, Integer.class)
    // returns null because only primitive keys are mapped.
    if(fromInstance == null) {
      return nullForType(targetType);
    } else {
      // Boxing first means a request for int.class is passed on as Integer.class, the class
      // NumberNumberCoercer compares against.
      return nonNullCoerce(fromInstance, nonPrimitiveForm(targetType));
    }
  }

  // overrides/implementation

  public boolean isValidType(final Object type) {
    return type instanceof Class;
  }

  public Object getType(final Object instance) {
    return instance == null ? null : instance.getClass();
  }

  public boolean isAssignableFrom(final Object targetType, final Object candidateType) {
    // Both arguments must be Class objects, otherwise the cast throws ClassCastException.
    return ((Class) targetType).isAssignableFrom((Class) candidateType);
  }

  @Override
  public boolean isInstance(final Object targetType, final Object candidateInstance) {
    return ((Class) targetType).isInstance(candidateInstance);
  }

  protected void checkType(Object type) {
    if(!isValidType(type)) {
      throw new IllegalArgumentException("Type "
              + type
              + " is not supported by this type family");
    }
  }

  // static utilities

  /**
   * Default value for a primitive type; null for any other type.
   *
   * @see #NULL_FOR_TYPE
   */
  public static Object nullForType(Object type) {
    return NULL_FOR_TYPE.get(type);
  }

  public static Object boxTypeForPrimitive(Object primitiveType) {
    return BOXTYPE_FOR_PRIMITIVE.get(primitiveType);
  }

  public static Object nonPrimitiveForm(Object type) {
    // Example: int.class maps to Integer.class; String.class has no entry, so it is returned
    // unchanged.
    Object mapped = boxTypeForPrimitive(type);
    return mapped != null ? mapped : type;
  }

  // utilities

  private static Map createTypeToNullValueMap() {
    Map map = new HashMap();
    map.put(boolean.class, Boolean.FALSE);
    map.put(byte.class, new Byte((byte) 0));
    map.put(short.class, new Short((short) 0));
    map.put(char.class, new Character((char) 0));
    map.put(int.class, new Integer(0));
    map.put(long.class, new Long(0L));
    map.put(float.class, new Float(0.0f));
    map.put(double.class, new Double(0.0));
    return map;
  }

  private static Map createPrimitiveToBoxTypeMap() {
    Map map = new HashMap();
    map.put(boolean.class, Boolean.class);
    map.put(byte.class, Byte.class);
    map.put(short.class, Short.class);
    map.put(char.class, Character.class);
    map.put(int.class, Integer.class);
    map.put(long.class, Long.class);
    map.put(float.class, Float.class);
    map.put(double.class, Double.class);
    return map;
  }
}
