package com.ibm.ws.fabric.da.sca.proxy;

/**
 * A generic object that can be presented as a source for some implementation
 * of a given interface.
 *
 * @param <T> The target interface being located
 */
public interface Locator< T > {

  /**
   * Retrieve the underlying implementation.
   *
   * @return The implementation, or <code>null</code> if the implementation
   *         is not available at the time of the call.
   */
  T locate();
}
