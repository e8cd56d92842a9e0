/*
 * Do-nothing probe for context updates; getInstance is package-private, so only code in this
 * package can obtain the shared instance.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.Context;

public class NullUpdateContextProbe implements UpdateContextProbe {

  private static final NullUpdateContextProbe INSTANCE = new NullUpdateContextProbe();

  static UpdateContextProbe getInstance() {
    return INSTANCE;
  }

  public void reportInitialContext(final Context initial) {}

  public void reportUpdatedContext(final Context updated) {}
}
