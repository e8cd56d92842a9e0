/*
 * Defines the per-invocation reporting hook that hands out one sub-probe per assembly phase and
 * records failures for a report. A probe is kept per thread: each thread starts with a fresh
 * do-nothing instance until setThreadLocalProbe installs a real one, so callers can report without
 * null checks. The static helpers mark an ETBaseAction as failed with a message.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.types.KeyedMessage;
import com.ibm.ws.fabric.da.api.ValidAssemblySteps;
import com.ibm.ws.fabric.types.trace.ETBaseAction;

import java.io.Serializable;

/**
 * Probes injected into Dynamic Assembler that report on events that occurred during a DA
 * invocation.
 * 
 * <p>
 * Implementations should be thread-safe.
 * 
 */
public abstract class DynamicSelectionProbe {

  /**
   * initialValue builds a new null probe on each thread's first get, so getThreadLocalProbe never
   * returns null unless null was explicitly set.
   */
  private final static ThreadLocal<DynamicSelectionProbe> _probeThreadLocal =
      new ThreadLocal<DynamicSelectionProbe>() {
        @Override
        protected synchronized DynamicSelectionProbe initialValue() {
          return DynamicSelectionProbe.getNullInstance();
        }
      };

  public static DynamicSelectionProbe getThreadLocalProbe() {
    DynamicSelectionProbe probe = _probeThreadLocal.get();
    return probe;
  }

  /**
   * The probe stays bound to the calling thread until it is set again on that same thread.
   */
  public static void setThreadLocalProbe(DynamicSelectionProbe probe) {
    _probeThreadLocal.set(probe);
  }

  /**
   * @return a probe that does nothing
   */
  public static DynamicSelectionProbe getNullInstance() {
    // Each call builds a new instance; it holds no state, and its sub-probe getters return the
    // shared null singletons.
    return new NullDynamicSelectionProbe();
  }

  /**
   * Every method is a no-op or returns a null-object sub-probe, so reporting code keeps working
   * when no report is wanted.
   */
  private static class NullDynamicSelectionProbe extends DynamicSelectionProbe {

    public void reportTo(ReportArchiver archiver) {}

    public BuildPolicyProbe getBuildPolicyProbe() {
      return NullBuildPolicyProbe.getInstance();
    }

    public FindCandidatesProbe getFindCandidatesProbe() {
      return NullFindCandidatesProbe.getInstance();
    }

    public SelectEndpointProbe getSelectEndpointProbe() {
      return NullSelectEndpointProbe.getInstance();
    }

    public InvokeEndpointProbe getInvokeEndpointProbe() {
      return NullInvokeEndpointProbe.getInstance();
    }

    public ContextProbe getContextProbe() {
      return NullContextProbe.getInstance();
    }

    public UpdateContextProbe getUpdateContextProbe() {
      return NullUpdateContextProbe.getInstance();
    }

    public ResultsProbe getResultsProbe() {
      return NullResultsProbe.getInstance();
    }

    public void indicateFailure(ValidAssemblySteps step, KeyedMessage errorMsg) {}

    public void indicateFailure(ValidAssemblySteps step, String errorMsg) {}

    public void cleanUpReport() {}

    public void issueReport(ReportArchiver archiver, Serializable contextId) {}

  }

  /**
   * Add this probe to the specified report.
   * 
   * @param archiver archiver receiving the report
   */
  public abstract void reportTo(ReportArchiver archiver);

  public abstract BuildPolicyProbe getBuildPolicyProbe();

  public abstract FindCandidatesProbe getFindCandidatesProbe();

  public abstract SelectEndpointProbe getSelectEndpointProbe();

  public abstract InvokeEndpointProbe getInvokeEndpointProbe();

  public abstract ContextProbe getContextProbe();

  public abstract UpdateContextProbe getUpdateContextProbe();

  public abstract ResultsProbe getResultsProbe();

  public abstract void cleanUpReport();

  public abstract void issueReport(ReportArchiver archiver, Serializable contextId);

  public abstract void indicateFailure(ValidAssemblySteps step, KeyedMessage errorMsg);

  public abstract void indicateFailure(ValidAssemblySteps step, String errorMsg);

  /**
   * Records the failure on the action itself: the message is stored and the failure flag raised.
   */
  public static void indicateOperationFailure(KeyedMessage message,
      ETBaseAction operation) {
    operation.setFailureMessage(message);
    operation.setFailure(true);
  }

  public static void indicateOperationFailure(String message,
      ETBaseAction operation) {
    // A plain string is wrapped in a keyed message under the key ET_OPERATION_FAILED, with the
    // string as its only argument.
    operation.setFailureMessage(new KeyedMessage("ET_OPERATION_FAILED", new Object[] {message}));
    operation.setFailure(true);
  }
}
