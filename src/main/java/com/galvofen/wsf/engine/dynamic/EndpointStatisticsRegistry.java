/*
 * Creates statistics for an endpoint id and resets all of them.
 */
package com.galvofen.wsf.engine.dynamic;

public interface EndpointStatisticsRegistry {
  void resetAll();

  EndpointStatistics register(String endpointId);
}
