/*
 * Server side of catalog replication: answers a poll request with the changes made since the
 * client's version. pollChanges logs who called, then pollInternal copies the version, cookie and
 * project id into a ReplicationContext and asks the CatalogAccess for a history. On success the
 * history, the triple store's current version, the catalog id, the cookie and the refresh
 * namespaces go into a SUCCESS response. A ReplicationException becomes an ERROR response instead
 * of propagating. setCatalogAccess and setTripleStore must both be called before any poll.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.catalog.api.replication.ReplicationException;
import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollRequestMessage;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseMessage;
import com.galvofen.fabric.catalog.replication.schema.StatusMessage;
import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.service.ReplicationContext;
import com.galvofen.fabric.service.replication.mapper.XmlMapperFactory;
import com.galvofen.framework.triples.TripleStore;

import java.net.URI;
import java.util.Collection;
import java.util.Iterator;

import org.soapfabric.service.SOAPRequest;

public class RemoteReplicatorServiceImpl implements RemoteReplicatorService {

    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    private static final Log LOG = CatalogServiceGlobalization.getLog(RemoteReplicatorServiceImpl.class);

    private CatalogAccess _catalogAccess;
    private TripleStore _tripleStore;
    /**
     * poll the catalog for changes, given a version number.
     * @param reqDoc the poll request - containing version number, cookie, projectId
     * @return the poll response - containing the catalog history and other details
     */
    public PollResponseDocument pollChanges(PollRequestDocument reqDoc) {
        // Outside a SOAP call getCurrent() returns null, so the generic message is logged with no
        // principal.
        if (SOAPRequest.getCurrent() != null) {
            MLMessage mlMsg = TLNS.getMLMessage("service.replication.invoked-by");
            mlMsg.addArgument(SOAPRequest.getCurrent().getUserPrincipal());
            LOG.info(mlMsg);
        } else {
            MLMessage mlMsg = TLNS.getMLMessage("service.replication.replication-invoked");
            LOG.info(mlMsg);
        }
        return pollInternal(reqDoc);
    }

    private PollResponseDocument pollInternal(PollRequestDocument reqDoc) {
        try {
            PollRequestMessage pr = reqDoc.getPollRequest();
            long clientVersion = pr.getSinceVersion().getVersionNumber();
            String cookie = pr.getCookie();
            String projectId = pr.getProjectId();
            ReplicationContext context = new ReplicationContext();
            context.setClientVersion(clientVersion);
            context.setCookie(cookie);
            context.setProjectId(projectId);
            // The cast requires the CatalogAccess to return a CatalogHistoryImpl; any other type
            // throws ClassCastException, which this try block does not catch.
            CatalogHistoryImpl catalogHistory = (CatalogHistoryImpl)_catalogAccess.pollChanges(context);

            return createReplicationSuccess(catalogHistory);
        } catch (ReplicationException e) {
            MLMessage msg = TLNS.getMLMessage("service.replication.master-catalog-changes-poll-error");

            LOG.error(msg, e);
            return createReplicationFailure(e);
        }
    }
    private PollResponseDocument createReplicationSuccess(CatalogHistoryImpl catalogHistory) {
        PollResponseDocument resDoc = PollResponseDocument.Factory.newInstance();
        PollResponseMessage resMsg = resDoc.addNewPollResponse();
        CatalogReplicationMessage repMsg = new CatalogReplicationMessage();
        // The latest version is read from the triple store when the response is built, separately
        // from the history's from-version used in the status text.
        repMsg.setLatestVersion(_tripleStore.getCurrentVersionInfo());

        MLMessage mlMsg = TLNS.getMLMessage("service.replication.retrieved-changes-for-version");
        // Example: a history starting at version 42 gives a SUCCESS description formatted from the
        // localized message with argument 42.
        mlMsg.addArgument(catalogHistory.getFromVersion().getVersionNumber());
        resMsg.setStatus(createSuccessMessage(mlMsg.toString()));
        repMsg.setCatalogHistory(catalogHistory);
        resMsg.setCatalogId(_catalogAccess.getCatalogUniqueId());
        // add the cookie
        String cookie = catalogHistory.getCookie();
        // A null cookie leaves the element out, so the client reads no cookie from the response.
        if (cookie != null) { resMsg.setCookie(cookie); }

        // add the refresh message
        Collection uris = catalogHistory.getRefreshNamespaces();
        // Each namespace is sent as its string form in its own RefreshNamespace element, and
        // RemoteCatalogReplicator turns it back into a URI with URI.create; an empty collection
        // sends none.
        Iterator i = uris.iterator();
        while (i.hasNext()) {
            URI u = (URI)i.next();
            resMsg.addNewRefreshNamespace().setStringValue(u.toString());
        }
        
        
        // The mapper turns the Java message into its XmlBeans form. The fully qualified cast
        // target avoids a clash with the imported service class of the same simple name.
        resMsg.setCatalogReplicationMessage((com.galvofen.fabric.catalog.replication.schema.CatalogReplicationMessage)XmlMapperFactory.toXmlObject(repMsg));
        return resDoc;
    }
    private PollResponseDocument createReplicationFailure(ReplicationException e) {
        PollResponseDocument resDoc = PollResponseDocument.Factory.newInstance();
        PollResponseMessage resMsg = resDoc.addNewPollResponse();
        // Only the exception's toString reaches the client, with no history or catalog id; the
        // client treats this non-SUCCESS status as no message.
        resMsg.setStatus(createErrorMessage(e.toString()));
        return resDoc;
    }
    
    StatusMessage createSuccessMessage(String msg) {
        return createStatusMessage(StatusMessage.Type.SUCCESS, msg);
    }
    StatusMessage createErrorMessage(String msg) {
        return createStatusMessage(StatusMessage.Type.ERROR, msg);
    }
    StatusMessage createStatusMessage(StatusMessage.Type.Enum type, String msg) {
        StatusMessage successMsg = StatusMessage.Factory.newInstance();
        successMsg.setType(type);
        successMsg.setDescription(msg);
        return successMsg;
    }
    
    /**
     * sets private CatalogAccess variable.
     */
	public void setCatalogAccess(CatalogAccess cat) {
		_catalogAccess = cat;
		
	}
	public void setTripleStore(TripleStore store) {
		_tripleStore = store;
	}

}
