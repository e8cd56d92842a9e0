/*
 * Do-nothing context probe handed out as one shared instance, for runs where nothing is reported.
 */
package com.ibm.ws.fabric.da.report;

import com.galvofen.wsf.engine.context.Context;

/**
 * Context probe that does nothing.
 * 
 * <p>
 * Implementation is thread-safe.
 * 
 */
public class NullContextProbe implements ContextProbe {

  /**
   * The holder class is initialised by the JVM on the first getInstance call, so the instance is
   * created lazily and safely without explicit locking.
   */
  private static final class Holder {
    private static final ContextProbe INSTANCE = new NullContextProbe();
  }

  public static ContextProbe getInstance() {
    return Holder.INSTANCE;
  }

  public void reportModuleInformation(final String address, final String namespace,
      final String operation) {}

  public void reportContextUpdatedByPlugins(final Context c) {}

  public void reportInitialContext(final com.ibm.websphere.fabric.da.context.Context c) {}

}
