package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.CoercionProvider;

/**
 * Parses a String into a Number box type with its valueOf, e.g. "42" to Integer 42.
 */
class StringToNumberProvider implements CoercionProvider {
  public boolean canFrom(Object type) {
    return String.class == type;
  }

  public boolean canTo(Object type) {
    return type == Integer.class || type == Long.class || type == Double.class
        || type == Float.class || type == Short.class || type == Byte.class;
  }

  public Object coerce(Object fromInstance, Object targetType) {
    final String text = (String) fromInstance;
    try {
      if(Integer.class == targetType) {
        return Integer.valueOf(text);
      } else if(Long.class == targetType) {
        return Long.valueOf(text);
      } else if(Double.class == targetType) {
        return Double.valueOf(text);
      } else if(Float.class == targetType) {
        return Float.valueOf(text);
      } else if(Short.class == targetType) {
        return Short.valueOf(text);
      } else if(Byte.class == targetType) {
        return Byte.valueOf(text);
      }
    }
    catch(NumberFormatException e) {
      // Text that is not a number of the target type is declined, like an invalid URI.
      return CONTINUE;
    }
    return CONTINUE;
  }
}
