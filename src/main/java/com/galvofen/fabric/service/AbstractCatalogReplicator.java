package com.galvofen.fabric.service;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.api.replication.ICatalogReplicator;
import com.galvofen.framework.triples.TripleStore;
import com.galvofen.framework.triples.VersionInfo;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ReplicationListener;
import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.support.multicaster.Multicasters;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base class for a catalog replicator that uses a timer thread to check a replication target.
 */
public abstract class AbstractCatalogReplicator implements ICatalogReplicator {

    /**
     * The globalization translations.
     */
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();

    /**
     * The logger.
     */
    private static final Log LOG = CatalogServiceGlobalization.getLog(AbstractCatalogReplicator.class);

    // minimal delay before first replication
    private static final long DELAY_AFTER_START_MILLIS = 100;
    /**
     * int interval times this long gives a long period, so no int overflow: 3600 s becomes
     * 3,600,000 ms.
     */
    private static final long MILLIS_IN_SECOND = 1000;

    /**
     * Allowed interval range in seconds, inclusive at both ends: 10 up to 3600, which is one hour.
     */
    private static final int MIN_INTERVAL = 10;
    private static final int MAX_INTERVAL = 60*60;

    /**
     * Stays 0 until setInterval is called; Timer rejects a period of 0, so start() needs a prior
     * setInterval.
     */
    private int _interval;

    private TimerTask _activeTask;
    /**
     * Daemon thread, so it never keeps the JVM alive. After close() cancels it, scheduling again
     * throws IllegalStateException.
     */
    private final Timer _timer = new Timer(true);
    private final ReplicationListener _multicaster;
    private final List _listeners = new ArrayList();
    private String _lastCookie;

    /** Instantiates an Abstract Replicator */
    public AbstractCatalogReplicator() {
        _multicaster = (ReplicationListener)Multicasters.createMethodMulticaster(ReplicationListener.class,
                _listeners);
    }

    /**
     * Set the frequency of the replications.
     */
    public void setInterval(int seconds) {
        // Both bounds are inclusive; a rejected value leaves the previous interval unchanged.
        if (seconds < MIN_INTERVAL) {
            final MLMessage mlMsg = TLNS.getMLMessage("service.common.minimum-interval-error");
            mlMsg.addArgument(MIN_INTERVAL);
            throw new IllegalArgumentException(mlMsg.toString());
        }
        if (seconds > MAX_INTERVAL) {
            final MLMessage mlMsg = TLNS.getMLMessage("service.common.maximum-interval-error");
            mlMsg.addArgument(MAX_INTERVAL);
            throw new IllegalArgumentException(mlMsg.toString());
        }
        this._interval = seconds;
    }

    /**
     * Starts the Catalog Replicator with the configured interval.
     * @throws IllegalStateException if the replicator has not been fully configured.
     */
    public void start() throws IllegalStateException {
        // Checked before isRunning, so this throws even if the replicator is already running.
        if (getReplicatedCatalogAccess() == null) {
            final String msg = TLNS.getMLMessage("service.common.null-replication-target-error").toString();
            throw new IllegalStateException(msg);
        }

        if (!isRunning()) {
            // May throw to stop the start; nothing has been scheduled or announced yet, so the
            // replicator stays stopped.
            checkStartState();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // An unexpected failure ends this run only: thrown out of a timer task, it
                    // would end the timer's thread and with it every later run.
                    try {
                        AbstractCatalogReplicator.this.replicateOnce();
                    } catch (RuntimeException e) {
                        LOG.error(TLNS.getMLMessage("service.common.server-error"), e);
                    }
                }
            };
            // The first run comes after 100 ms, then one every interval. All runs share one timer
            // thread, so they never overlap. At a fixed rate, late runs are caught up back to
            // back.
            _timer.scheduleAtFixedRate(task, DELAY_AFTER_START_MILLIS, _interval * MILLIS_IN_SECOND);
            _activeTask = task;
            getMulticaster().replicatorStarted();
        }

    }

    /**
     * @return true if the Catalog Replicator has already been started.
     */
    public synchronized boolean isRunning() {
        return _activeTask != null;
    }

    /**
     * Stops the Catalog Replicator if it is running.
     */
    public void stop() {
        if (isRunning()) {
            // Cancelling only stops future runs; a run already in progress finishes.
            _activeTask.cancel();
            _activeTask = null;
            getMulticaster().replicatorStopped();
        }
    }

    /**
     * Closes the replicator. The replicator is stopped before closing (if currently running),
     * and cannot be restarted.
     */
    public void close() {
        // The timer is cancelled first, so this replicator can never be started again. stop()
        // still notifies listeners.
        _timer.cancel();
        stop();
    }

    /**
     * Perform a replication. Polls the replicate catalog for changes and applies them to the target catalog if there
     * were changes.
     * @see com.galvofen.fabric.catalog.api.replication.ICatalogReplicator#replicateOnce()
     */
    public boolean replicateOnce() {
        MLMessage msg = TLNS.getMLMessage("service.common.replicating-once-status");
        LOG.info(msg);

        final TripleStore target;
        synchronized (this) {
            target = getReplicatedCatalogAccess().getTripleStore();
        }
        // A missing store ends the run without telling listeners.
        if (target == null) {
            msg = TLNS.getMLMessage("service.common.null-target-triplestore-error");
            LOG.warn(msg);
            return false;
        }
        try {
            VersionInfo current = target.getCurrentVersionInfo();

            ReplicationContext context = new ReplicationContext();
            context.setClientVersion(current.getVersionNumber());
            // Always the epoch; only the version number and cookie carry progress between runs.
            context.setLastChecked(new Date(0));
            context.setProjectId(getProjectId());
            // Null on the first run, which may make the source return its whole change log.
            context.setCookie(_lastCookie);

            CatalogReplicationMessage message = pollMasterCatalog(context);

            if (message == null) {
                // no message was returned; log the event and give up on this run
                msg = TLNS.getMLMessage("service.common.no-message-returned-error");
                LOG.warn(msg);
                return false;
            }
            // A mismatch throws ServerFailureException, caught below as a server failure; the
            // cookie is then not updated.
            ensureCorrectSourceCatalog(message.getCatalogId());
            // Saved as soon as the source is verified, before any changes are applied.
            _lastCookie = message.getCookie();
            VersionInfo latestMaster = message.getLatestVersion();
            CatalogHistory history = message.getCatalogHistory();

            // Equal from and to version numbers mean there is nothing to integrate.
            if (history.getToVersionNumber() != history.getFromVersionNumber()) {
                getReplicatedCatalogAccess().integrateChanges(history);
                // Reports the target version read again after integration, not the version read
                // before it.
                getMulticaster().versionReplicated(target.getCurrentVersionInfo(), latestMaster);
                return true;
            } else {
                final MLMessage mlMsg = TLNS.getMLMessage("service.common.no-additional-catalog-changes-error");
                mlMsg.addArgument(current.getVersionNumber());
                LOG.info(mlMsg.toString());
                getMulticaster().localIsUptodate(latestMaster);
                return false;
            }
        }
        catch (ServerFailureException e) {
            msg = TLNS.getMLMessage("service.common.server-error");
            LOG.warn(msg, e);
            getMulticaster().catalogServerFailure(e);
        }
        catch (NetworkFailureException e) {
            msg = TLNS.getMLMessage("service.common.network-error");
            LOG.warn(msg, e);
            getMulticaster().networkFailure(e);
        }
        return false;
    }

    /**
     * Compares the catalog ID provided by the message to the target catalog. If they are different then an exception
     * is thrown.
     * @param catalogId
     * @throws ServerFailureException
     */
    private void ensureCorrectSourceCatalog(String catalogId) throws ServerFailureException {
        String targetIdentity = getReplicatedCatalogAccess().getCatalogUniqueId();
        // A target without an identity accepts changes from any source catalog.
        if (targetIdentity != null && !targetIdentity.equals(catalogId)) {
            String msg = TLNS.getMLMessage("service.common.incorrect-repository-for-replicate-error").toString();
            throw new ServerFailureException(new Exception(msg));
        }
    }

    /**
     * Returns a project Id to use for the catalog change polling context.
     * @return A project Id or the empty string to poll for all changes.
     */
    protected abstract String getProjectId();

    /**
     * Polls the replication source catalog for any changes, given the specified context. An entire catalog change log
     * may be returned to clients that do not provide enough context to identify any change history in the source
     * catalog (such as a new client running for the first time).
     *
     * @param context the context to use in resolving changes.
     * @return a replication message, potentially containing change data.
     * @throws ServerFailureException
     * @throws NetworkFailureException
     */
    protected abstract CatalogReplicationMessage pollMasterCatalog(ReplicationContext context) throws ServerFailureException, NetworkFailureException;

    /**
     * Override this method to provide access to the target catalog that will be updated by this replicator.
     * @return The target catalog access.
     */
    protected abstract CatalogAccess getReplicatedCatalogAccess();

    /**
     * Ensures that the catalog replicator is properly configured before starting. Throw an exception to prevent
     * the replicator to start. Note that unless the state is changed, calling a replicate once after the start
     * call fails will cause the same failure.
     */
    protected abstract void checkStartState();

    /**
     * Adds to the same list the multicaster was built over.
     */
    public void addListener(ReplicationListener listener) {
        _listeners.add(listener);
    }
    public void removeListener(ReplicationListener listener) {
        _listeners.remove(listener);
    }
    protected ReplicationListener getMulticaster() {
        return this._multicaster;
    }
}
