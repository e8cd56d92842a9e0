/*
 * Gives a BuildPolicyProbe that reports nothing, for building a policy when no report is wanted;
 * getInstance hands out one instance.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.GuardResponse;
import com.ibm.ws.fabric.da.impl.ContextContentException;
import com.ibm.ws.fabric.da.sca.stock.SelectionProgressImpl;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.policy.PolicyException;
import com.galvofen.wsf.engine.policy.impl.AssertionConflictException;

/**
 * Package-private and stateless; every method ignores its arguments, so one shared instance serves
 * all threads.
 */
class NullBuildPolicyProbe implements BuildPolicyProbe {

  /**
   * Created eagerly when the class loads, so getInstance needs no locking and never returns null.
   */
  private static final BuildPolicyProbe INSTANCE = new NullBuildPolicyProbe();

  public static BuildPolicyProbe getInstance() {
    return INSTANCE;
  }

  /**
   * Each report method has an empty body, so the exception, response or progress passed in is not
   * recorded anywhere.
   */
  public void reportMissingContext(final ContextContentException cce) {}

  public void reportPolicyBuilt(final SelectionProgressImpl selectionProgress) {}

  public void reportPolicyGuardFailure(final GuardResponse response) {}

  public void reportInsufficientContext(final InvalidContextException e) {}

  public void reportPolicyConflict(final AssertionConflictException e) {}

  public void reportPolicyException(final PolicyException e) {}
}
