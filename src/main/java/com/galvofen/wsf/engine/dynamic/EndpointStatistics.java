/*
 * Tracks one endpoint's last invocation time and its state, which starts uninitialized and then
 * becomes active, standby or disabled. Every read and write of these two mutable fields runs
 * inside a method synchronized on the instance, so a state change and its debug log see the same
 * value. initStatus only acts while the state is still uninitialized, but setActive, setStandby
 * and setDisabled overwrite any state.
 */
package com.galvofen.wsf.engine.dynamic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Placeholder for various EndpointHandler statistics
 * 
 */
public final class EndpointStatistics {
  private static final Log LOG = LogFactory.getLog(EndpointStatistics.class);

  private static final int UNINITIALIZED = 0;
  private static final int ACTIVE = 1;
  private static final int STANDBY = 2;
  private static final int DISABLED = 3;

  /**
   * Indexed directly by the state constants above, so those constants must stay within 0 to 3 to
   * fit this array.
   */
  private static final String[] STATE_AS_STRING = new String[4];
  static {
    STATE_AS_STRING[UNINITIALIZED] = "Uninitialized";
    STATE_AS_STRING[ACTIVE] = "Active";
    STATE_AS_STRING[STANDBY] = "Standby";
    STATE_AS_STRING[DISABLED] = "Disabled";
  }

  private final String _id;

  private long _lastInvocationTime = 0;

  private int _currentState = UNINITIALIZED;

  public EndpointStatistics(String id) {
    _id = id;
  }

  public synchronized long getLastInvocationTime() {
    return _lastInvocationTime;
  }

  public synchronized void setLastInvocationTime(long lastInvocationTime) {
    _lastInvocationTime = lastInvocationTime;
  }

  public String getId() {
    return _id;
  }

  public synchronized boolean isActive() {
    return (ACTIVE == _currentState);
  }

  public void setActive() {
    internalSetState(ACTIVE);
  }

  public synchronized boolean isStandby() {
    return (STANDBY == _currentState);
  }

  public void setStandby() {
    internalSetState(STANDBY);
  }

  /**
   * "Disabled" maps to disabled and "Inactive" to standby, while any other text, null included,
   * maps to active; once a state is set, later calls are ignored.
   */
  public synchronized void initStatus(final String statusString) {
    if (UNINITIALIZED == _currentState) {
      if ("Disabled".equals(statusString)) {
        internalSetState(DISABLED);
      }
      else if ("Inactive".equals(statusString)) {
        internalSetState(STANDBY);
      }
      else {
        internalSetState(ACTIVE);
      }
    }
  }

  public synchronized boolean isDisabled() {
    return (DISABLED == _currentState);
  }

  public void setDisabled() {
    internalSetState(DISABLED);
  }

  /**
   * Builds a line such as "Endpoint e1: Uninitialized --> Active" only when debug logging is on,
   * so the string costs nothing otherwise.
   */
  private synchronized void internalSetState(final int state) {
    if (LOG.isDebugEnabled()) {
      final StringBuffer buf = new StringBuffer();
      buf.append("Endpoint ").append(_id).append(": ");
      buf.append(stateAsString(_currentState)).append(" --> ").append(stateAsString(state));
      LOG.debug(buf.toString());
    }
    _currentState = state;
  }

  private String stateAsString(int state) {
    return STATE_AS_STRING[state];
  }
}
