/*
 * Parses a String into a java.net.URI when the target is URI.
 */
package com.galvofen.wsf.support.types.javafamily;

import com.galvofen.wsf.support.types.CoercionProvider;

import java.net.URI;
import java.net.URISyntaxException;

class StringToUriProvider implements CoercionProvider {
  public boolean canFrom(Object type) {
    return String.class == type;
  }

  public boolean canTo(Object type) {
    return URI.class == type;
  }

  public Object coerce(Object fromInstance, Object targetType) {
    if(targetType == URI.class) {
      try {
        return new URI((String) fromInstance);
      }
      catch(URISyntaxException e) {
        return CONTINUE;
      }
    } else {
      return CONTINUE;
    }
  }
}
