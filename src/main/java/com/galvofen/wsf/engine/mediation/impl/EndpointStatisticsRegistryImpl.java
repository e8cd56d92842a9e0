/*
 * Keeps one EndpointStatistics per endpoint id in a map, creating it the first time an id is
 * registered and dropping every entry on resetAll. Every access locks the map itself, and the
 * constructor logs that an instance was created.
 */
package com.galvofen.wsf.engine.mediation.impl;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.dynamic.EndpointStatistics;
import com.galvofen.wsf.engine.dynamic.EndpointStatisticsRegistry;

import java.util.HashMap;
import java.util.Map;

public final class EndpointStatisticsRegistryImpl implements EndpointStatisticsRegistry {
        private static final Translations TLNS = CoreGlobalization.getTranslations();
        private final Log logger = CoreGlobalization.getLog(getClass());
        /**
         * Raw map from endpoint id to EndpointStatistics; every read and write synchronizes on
         * this map.
         */
        private final Map _registered = new HashMap();

        public EndpointStatisticsRegistryImpl() {
                MLMessage msg = TLNS.getMLMessage("core.mediation.instantiating-class"); //$NON-NLS-1$
                msg.addArgument(getClass().getName());
                logger.info(msg);
        }

	/**
	 * After clearing, the next register call for an id builds a fresh object, and objects returned
	 * earlier are no longer the registered ones.
	 */
	public void resetAll() {
		synchronized (_registered) {
			_registered.clear();
		}
	}

	/**
	 * Get-or-create runs under the lock, so concurrent callers with the same id receive the same
	 * instance.
	 */
	public EndpointStatistics register(String endpointId) {
		synchronized (_registered) {
			EndpointStatistics registered = (EndpointStatistics)_registered.get(endpointId);
			if (null == registered) {
				registered = new EndpointStatistics(endpointId);
				_registered.put(endpointId, registered);
			}
			return registered;
		}
	}
}
