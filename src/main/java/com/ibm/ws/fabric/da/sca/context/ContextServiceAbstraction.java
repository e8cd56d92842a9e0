package com.ibm.ws.fabric.da.sca.context;

import com.ibm.ws.bpm.session.WBIActivityNotActiveException;
import com.ibm.ws.bpm.session.WBIReservedKeyException;
import com.ibm.ws.fabric.da.sca.g11n.DaScaMessages;
import com.ibm.ws.fabric.da.sca.util.ExceptionUtil;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.wsspi.bpm.session.ContextPropagation;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An internal abstraction over the ContextService API purpose of keeping
 * various components of the ontology DA component decoupled from the ContextService
 * API itself.
 *
 */
public class ContextServiceAbstraction {
    private static final Logger LOG = Logger.getLogger(ContextServiceAbstraction.class.getName());

    /**
     * Eagerly created singleton; the private constructor keeps this the only instance.
     */
    private static final ContextServiceAbstraction INSTANCE = new ContextServiceAbstraction();
    /**
     * Key under which the export name is stored in and read from ContextPropagation.
     */
    private static final String EXPORT_NAME_KEY = "com.ibm.ws.fabric.da.exportName";

    private ContextServiceAbstraction() {

    }

    public static ContextServiceAbstraction getInstance() {
        return INSTANCE;
    }

    /**
     * Associates the currently selected export with the current context. Note that this
     * must only be performed on the main thread; calling this function on a spawned thread
     * will lead to an exception.
     *
     * @param exportName the name of the export going to be invoked
     */
    public void setExportName(String exportName) {
        // The level check avoids building the message string when FINE logging is off.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Setting value " + exportName + " for export name");
        }

        try {
            // Both checked session exceptions are recorded through FFDC and rethrown as
            // RuntimeException, so callers only see unchecked failures.
            ContextPropagation.INSTANCE.set(EXPORT_NAME_KEY, exportName);
        } catch (WBIReservedKeyException e) {
            //this should NEVER happen
            FFDCFilter.processException(e, this.getClass().getName(), ExceptionUtil.getCurrentLineNumber());
            throw new RuntimeException(DaScaMessages.getString("RESERVED_KEY_NEVER_EXPECTED"), e);
        } catch (WBIActivityNotActiveException e) {
            FFDCFilter.processException(e, this.getClass().getName(), ExceptionUtil.getCurrentLineNumber());
            throw new RuntimeException(DaScaMessages.getString("WBI_SESSION_NOT_ACTIVE"), e);
        }
    }

    /**
     * Retrieves the export associated with the current context. Note that this
     * must only be performed on the main thread; calling this function on a spawned thread
     * will lead to an exception.
     *
     * @return the name of the export associated with the current activity
     */
    public String getExportName() {
        String fromSession;
        try {
            // The cast throws ClassCastException if something other than a String was stored under
            // this key. setExportName only ever stores Strings.
            fromSession = (String) ContextPropagation.INSTANCE.get(EXPORT_NAME_KEY);
        } catch (WBIActivityNotActiveException e) {
            FFDCFilter.processException(e, this.getClass().getName(), ExceptionUtil.getCurrentLineNumber());
            throw new RuntimeException(DaScaMessages.getString("WBI_SESSION_NOT_ACTIVE"), e);
        }

        // Logged after the read, so the logged value is exactly what is returned.
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("Getting value " + fromSession + " for export name from session");
        }

        return fromSession;
    }
}
