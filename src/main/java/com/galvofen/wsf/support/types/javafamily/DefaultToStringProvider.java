/*
 * Converts any object to a String through String.valueOf; because canFrom accepts every source
 * type, only the String target limits it.
 */
package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.CoercionProvider;

class DefaultToStringProvider implements CoercionProvider {
  public boolean canFrom(Object type) {
    return true;
  }

  public boolean canTo(Object type) {
    return String.class == type;
  }

  public Object coerce(Object fromInstance, Object targetType) {
    return String.valueOf(fromInstance);
  }
}
