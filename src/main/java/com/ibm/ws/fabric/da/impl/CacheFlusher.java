package com.ibm.ws.fabric.da.impl;

import com.ibm.ws.fabric.da.impl.g11n.DaImplGlobalization;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.jmx.CacheMBean;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.support.cache.CacheException;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the dynamic assembler's caches and the engine's selection caches, so that what was
 * computed from an older catalog is computed again.
 */
class CacheFlusher {

    private static final Log LOG = DaImplGlobalization.getLog(CacheFlusher.class);

    private final DynamicAssemblerImpl _assembler;
    private final StepwiseSelectionFacilities _facilities;

    CacheFlusher(DynamicAssemblerImpl assembler, StepwiseSelectionFacilities facilities) {
        _assembler = assembler;
        _facilities = facilities;
    }

    /**
     * A cache that fails to clear is logged; the others are still cleared.
     */
    void flushAllCaches() {
        List<Object> caches = new ArrayList<Object>(_assembler.getCacheMBeans());
        if (_facilities != null) {
            caches.addAll(_facilities.getCacheMBeans());
        }
        for (Object each : caches) {
            CacheMBean cache = (CacheMBean) each;
            try {
                cache.clear();
            } catch (CacheException e) {
                LOG.warn("Cache " + cache.getName() + " could not be cleared", e);
            }
        }
    }
}
