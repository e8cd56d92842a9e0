/*
 * Holds the engine's tunable settings, starting from the interface defaults with monitoring
 * enabled. The setters for the two buffer sizes, the monitoring mode and the timeout validate
 * their input. An invalid value raises IllegalArgumentException with a translated message looked
 * up by key, and the previous value stays in place. Automatic assertions start enabled unless the
 * wbsf.disableAutomaticAssertions system property is "true".
 */
package com.galvofen.wsf.engine.jmx;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;

public class EngineConfiguration implements EngineConfigMBean {

  private static final Translations TLNS = CoreGlobalization.getTranslations();

  private int _transferBufferSize = DEFAULT_BUFFER_SIZE;
  private int _streamBufferSize = DEFAULT_BUFFER_SIZE;
  private int _monitoringMode = MONITORING_ENABLED;
  private long _defaultTimeout = DEFAULT_TIMEOUT;
  private int _defaultMaxConnections = DEFAULT_MAX_CONNECTIONS;
  private boolean _automaticAssertionsEnabled;

  public EngineConfiguration() {
    // Boolean.getBoolean reads a system property and is true only for "true", ignoring case, so a
    // missing or different value leaves assertions enabled.
    _automaticAssertionsEnabled = !Boolean.getBoolean("wbsf.disableAutomaticAssertions");
  }

  /**
   * {@inheritDoc}
   */
  public int getTransferBufferSize() {
    return _transferBufferSize;
  }

  /**
   * {@inheritDoc}
   */
  public void setTransferBufferSize(int size) {
    // Rejects zero and negative sizes before assigning, so a failed call keeps the current size;
    // the stream buffer setter applies the same rule.
    if (size <= 0) {
      String msg = TLNS.getMLMessage("core.jmx.buffer-size-greater-than-zero").toString();
      throw new IllegalArgumentException(msg);
    }
    _transferBufferSize = size;
  }

  /**
   * {@inheritDoc}
   */
  public int getStreamBufferSize() {
    return _streamBufferSize;
  }

  /**
   * {@inheritDoc}
   */
  public void setStreamBufferSize(int size) {
    if (size <= 0) {
      String msg = TLNS.getMLMessage("core.jmx.buffer-size-greater-than-zero").toString();
      throw new IllegalArgumentException(msg);
    }
    _streamBufferSize = size;
  }

  /**
   * {@inheritDoc}
   */
  public int getMonitoringMode() {
    return _monitoringMode;
  }

  /**
   * {@inheritDoc}
   */
  public void setMonitoringMode(int mode) {
    // Only the three declared modes, 0, 1 and 2, are accepted; any other value, such as 3, throws
    // with that value added as a message argument.
    if (mode == MONITORING_DISABLED || mode == MONITORING_ENABLED || mode == MONITORING_LOG_ONLY) {
      _monitoringMode = mode;
    }
    else {
      final MLMessage mlMsg = TLNS.getMLMessage("core.jmx.unknown-monitoring-mode");
      mlMsg.addArgument(new Integer(mode));
      throw new IllegalArgumentException(mlMsg.toString());
    }
  }

  /**
   * Gets the default invocation timeout in milliseconds.
   */
  public long getDefaultTimeout() {
    return _defaultTimeout;
  }

  /**
   * Sets the default invocation timeout in milliseconds.
   */
  public void setDefaultTimeout(long defaultTimeout) {
    // A zero or negative timeout is refused, so the 30000 ms default stays until a positive value
    // is set.
    if (defaultTimeout <= 0) {
      String msg = TLNS.getMLMessage("core.jmx.timeout-greater-than-zero").toString();
      throw new IllegalArgumentException(msg);
    }
    _defaultTimeout = defaultTimeout;
  }

  /**
   * Gets the default maximum number of allowed pending connections to stream repositories.
   */
  public int getDefaultMaxConnections() {
    return _defaultMaxConnections;
  }

  /**
   * Sets the default maximum number of allowed pending connections to stream repositories.
   */
  public void setDefaultMaxConnections(int defaultMaxConnections) {
    _defaultMaxConnections = defaultMaxConnections;
  }

  public boolean isAutomaticAssertionsEnabled() {
    return _automaticAssertionsEnabled;
  }

  public void setAutomaticAssertionsEnabled(boolean enabled) {
    _automaticAssertionsEnabled = enabled;
  }
}
