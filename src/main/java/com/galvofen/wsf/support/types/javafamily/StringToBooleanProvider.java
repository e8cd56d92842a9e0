/*
 * Turns a String into a Boolean with Boolean.valueOf: only "true" in any letter case gives TRUE,
 * so "yes" yields FALSE rather than CONTINUE.
 */
package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.CoercionProvider;

class StringToBooleanProvider implements CoercionProvider {
  public boolean canFrom(Object type) {
    return type == String.class;
  }

  public boolean canTo(Object type) {
    return type == Boolean.class;
  }

  public Object coerce(Object fromInstance, Object targetType) {
    if(fromInstance instanceof String) {
      return Boolean.valueOf((String) fromInstance);
    }
    return CONTINUE;
  }
}
