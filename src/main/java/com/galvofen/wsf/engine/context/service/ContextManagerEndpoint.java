/*
 * Exposes the context manager as a web service. Each operation reads its request document,
 * converts between documents and Context objects through inherited helpers, and delegates to
 * _contextManager. That field is set directly or through setEngine, and must be set before any
 * operation runs. begin derives a time-to-live from an explicit value or from an expiry instant.
 * completed and getContext reject requests lacking a context identifier, and updateContext marks
 * the incoming context as a reference before handing it over.
 */
package com.galvofen.wsf.engine.context.service;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.wsf.engine.context.BeginDocument;
import com.galvofen.wsf.engine.context.CompletedDocument;
import com.galvofen.wsf.engine.context.Context;
import com.galvofen.wsf.engine.context.ContextDocument;
import com.galvofen.wsf.engine.context.ContextException;
import com.galvofen.wsf.engine.context.ContextManager;
import com.galvofen.wsf.engine.context.GetDocument;
import com.galvofen.wsf.engine.context.InvalidContextException;
import com.galvofen.wsf.engine.context.NoContextException;
import com.galvofen.wsf.engine.context.UnknownContextException;
import com.galvofen.wsf.engine.context.UpdateDocument;
import com.galvofen.wsf.engine.context.impl.ContextImpl;
import com.galvofen.wsf.engine.context.remote.ContextManagerService;
import com.galvofen.wsf.engine.context.remote.ContextManagerServiceSupport;
import com.galvofen.wsf.engine.spring.EngineSubsystem;
import com.galvofen.wsf.wscaf.context.ContextIdentifierType;

/**
 * ContextManager Web Service endpoint.
 *
 */
public class ContextManagerEndpoint extends ContextManagerServiceSupport implements ContextManagerService {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(ContextManagerEndpoint.class);

    private ContextManager _contextManager;

    /**
     * @param contextManager context manager instance.
     */
    public void setContextManager(ContextManager contextManager) {
        _contextManager = contextManager;
    }

    /**
     * Takes the engine's own manager, so the endpoint and engine share one instance.
     */
    public void setEngine(EngineSubsystem engine) {
        setContextManager(engine.getContextManager());
    }

    @Override
    protected Context createContext(String contextId, long timestamp, long timeout) {
        // Builds a ContextImpl from the given identifier, timestamp and timeout.
        return new ContextImpl(contextId, timestamp, timeout);
    }

    public ContextDocument begin(BeginDocument doc) throws ContextException {
        BeginDocument.Begin b = doc.getBegin();

        // -1 means unset. A negative value from the request is also treated as unset, because
        // every later check tests 0 > timeToLiveMillis.
        long timeToLiveMillis = -1;
        if (b.isSetTimeToLiveMillis()) {
            timeToLiveMillis = b.getTimeToLiveMillis();
        }

        /*
         * No time-to-live has been explicitly set.  However, a lifetime has been set.
         */
        try {
            // expiresAt is only consulted when no non-negative time-to-live was given. Example: an
            // expiry 30000 ms after now gives 30000. An expiry already past gives 0, so the
            // context expires at once.
            if ((0 > timeToLiveMillis) &&
                (b.isSetExpiresAt() && b.getExpiresAt() != null)) {
                long expirationInstant = b.getExpiresAt().getTimeInMillis();
                timeToLiveMillis = Math.max(0L, expirationInstant - System.currentTimeMillis());
                if (LOG.isInfoEnabled()) {
                    MLMessage msg = TLNS.getMLMessage("core.context.create-context-with-expiration-of");
                    msg.addArgument(b.getExpiresAt().getTime());
                    LOG.info(msg);
                }
            }
        } catch (Exception ex) {
            // Any failure while reading the expiry is logged as a warning and reported to the
            // caller as an InvalidContextException.
            MLMessage msg = TLNS.getMLMessage("core.context.invalid-timeout-in-request");
            msg.addArgument(ex);
            if (getLog().isWarnEnabled()) {
                getLog().warn(msg);
            }
            throw new InvalidContextException(msg.toString());
        }

        // Chooses among four manager calls. With a parent or without one, a negative time-to-live
        // selects the overload with no timeout argument, leaving the timeout to the manager.
        if (b.getParentContext() == null) {
            return 0 > timeToLiveMillis ? toContextDocument(_contextManager.begin()) : toContextDocument(_contextManager.begin(timeToLiveMillis));
        } else {
            return 0 > timeToLiveMillis ? toContextDocument(_contextManager.begin(toContext(b.getParentContext()))) : toContextDocument(_contextManager.begin(toContext(b.getParentContext()), timeToLiveMillis));
        }
    }

    public void completed(CompletedDocument doc) throws NoContextException, UnknownContextException {
        ContextIdentifierType id = doc.getCompleted().getContextIdentifier();
        // A request without an identifier is logged whole at info level before the
        // NoContextException is raised.
        if (id == null) {
            if (getLog().isInfoEnabled()) {
                getLog().info(doc);
            }
            String msg = TLNS.getMLMessage("core.context.missing-context-identifier").toString();
            throw new NoContextException(msg);
        }
        _contextManager.completed(id.getStringValue());
    }

    public ContextDocument getContext(GetDocument doc) throws NoContextException, UnknownContextException {
        ContextIdentifierType id = doc.getGet().getContextIdentifier();
        if (id == null) {
            if (getLog().isInfoEnabled()) {
                getLog().info(doc);
            }
            String msg = TLNS.getMLMessage("core.context.missing-context-identifier").toString();
            throw new NoContextException(msg);
        }
        return toContextDocument(_contextManager.getContext(id.getStringValue()));
    }

    public void updateContext(UpdateDocument doc) throws NoContextException, InvalidContextException, UnknownContextException {
        // The cast throws ClassCastException if the converted context is not a ContextImpl.
        Context ctx = toContext(doc.getUpdate().getContext());
        // mark the incoming context as a reference before updating
        ((ContextImpl) ctx).setReference(true);
        _contextManager.updateContext(ctx);
    }

}
