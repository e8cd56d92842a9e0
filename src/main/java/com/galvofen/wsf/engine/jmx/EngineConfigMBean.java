package com.galvofen.wsf.engine.jmx;

/**
 * Static configuration options for engine dispatcher.
 */
public interface EngineConfigMBean {
  /**
   * Value indicating that monitoring is disabled.
   */
  public static final int MONITORING_DISABLED = 0;

  /**
   * Value indicating to log monitoring output.
   */
  public static final int MONITORING_LOG_ONLY = 1;

  /**
   * Value indicating that monitoring is enabled.
   */
  public static final int MONITORING_ENABLED = 2;

  /**
   * Default buffer size
   */
  public static final int DEFAULT_BUFFER_SIZE = 4 * 1024;

  /**
   * Default timeout
   */
  public static final long DEFAULT_TIMEOUT = 30 * 1000; // 30 seconds

  /**
   * Default max connections
   */
  public static final int DEFAULT_MAX_CONNECTIONS = 1000;

  /**
   * Returns the integer size of the buffer in which data is read from the result stream and write it to the output
   * stream.
   * @return int size of the buffer in which the data is transfered between the input and output streams
   */
  int getTransferBufferSize();

  /**
   * Sets the integer size of the buffer in which data is read from the result stream and write it to the output
   * stream.
   * @param size int size of the buffer in which the data is transfered between the input and output streams
   */
  void setTransferBufferSize(int size);

  /**
   * Returns the integer size of the buffer in which streaming data from the stream repositories is read and write it to
   * the input stream.
   * @return int size of the buffer in which streaming data is transfered from the stream repositories to the input
   * streams.
   */
  int getStreamBufferSize();

  /**
   * Sets the integer size of the buffer in which streaming data from the stream repositories is read and write it to
   * the input stream.
   * @param size int size of the buffer in which streaming data is transfered from the stream repositories to the input
   * streams.
   */
  void setStreamBufferSize(int size);

  /**
   * Returns the monitoring mode. Must be one of the static monitoring integer constants declared in
   * this class.
   * @return int monitoring mode for the engine dispatcher
   */
  int getMonitoringMode();

  /**
   * Sets the monitoring enabled mode. Must be one of the static monitoring mode constants declared in this class.
   * @param mode monitoring mode for the engine dispatcher
   * @see #MONITORING_DISABLED
   * @see #MONITORING_LOG_ONLY
   * @see #MONITORING_ENABLED
   */
  void setMonitoringMode(int mode);

  /**
   * Gets the default invocation timeout in milliseconds.
   * @return long default invocation timeout in milliseconds.
   */
  public long getDefaultTimeout();

  /**
   * Sets the default invocation timeout in milliseconds.
   * @param defaultTimeout default invocation timeout in milliseconds.
   */
  void setDefaultTimeout(long defaultTimeout);

  /**
   * Gets the default maximum number of allowed pending connections to stream repositories.
   */
  public int getDefaultMaxConnections();

  /**
   * Sets the default maximum number of allowed pending connections to stream repositories.
   */
  void setDefaultMaxConnections(int defaultMaxConnections);

  /**
   * Determines whether we automatically create assertions when registering metadata clusters.
   * @return true if assertions are automatically created when registering metadata clusters, false otherwise.
   */
  boolean isAutomaticAssertionsEnabled();

  /**
   * Determines whether we should automatically create assertions when registering metadata clusters.
   * @param enabled if true enables assertions, disables them otherwise.
   */
  void setAutomaticAssertionsEnabled(boolean enabled);
}
