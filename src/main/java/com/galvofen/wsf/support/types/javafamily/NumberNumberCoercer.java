/*
 * Converts between the six core boxed number types by calling the matching Number accessor, so
 * narrowing follows Java's primitive conversion rules.
 */
package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.CoercionProvider;

class NumberNumberCoercer implements CoercionProvider {
  public boolean canFrom(Object type) {
    return Number.class.isAssignableFrom((Class) type);
  }

  public boolean canTo(Object type) {
    return Number.class.isAssignableFrom((Class) type);
  }

  /**
   * Example: Double 3.9 to Integer gives 3, and Integer 300 to Byte gives 44. Other Number targets
   * such as BigDecimal pass canTo but fall through to CONTINUE.
   */
  public Object coerce(Object fromInstance, Object toType) {
    if(fromInstance instanceof Number) {
      final Number number = (Number) fromInstance;
      if(Integer.class == toType) {
        return new Integer(number.intValue());
      } else if(Long.class == toType) {
        return new Long(number.longValue());
      } else if(Double.class == toType) {
        return new Double(number.doubleValue());
      } else if(Float.class == toType) {
        return new Float(number.floatValue());
      } else if(Short.class == toType) {
        return new Short(number.shortValue());
      } else if(Byte.class == toType) {
        return new Byte(number.byteValue());
      }
    }
    return CONTINUE;
  }
}
