/*
 * Client side of catalog replication: polls a remote master catalog over SOAP and turns the reply
 * into a CatalogReplicationMessage. pollMasterCatalog builds a poll request from the
 * ReplicationContext, sends it through a fresh ServiceInvoker made from the current ServiceInfo,
 * then parses and maps the response. setServiceInfo must be called before polling, and
 * checkStartState throws while it is unset. A non-SUCCESS status yields null, while an unparseable
 * response yields ServerFailureException.
 */
package com.galvofen.wsf.catalog.replication;

import com.ibm.ws.fabric.catalog.service.g11n.CatalogServiceGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.fabric.catalog.api.replication.CatalogHistory;
import com.galvofen.fabric.catalog.replication.schema.PollRequestDocument;
import com.galvofen.fabric.catalog.replication.schema.PollRequestMessage;
import com.galvofen.fabric.catalog.replication.schema.PollResponseDocument;
import com.galvofen.fabric.catalog.replication.schema.PollResponseMessage;
import com.galvofen.fabric.catalog.replication.schema.StatusMessage;
import com.galvofen.fabric.service.AbstractCatalogReplicator;
import com.galvofen.fabric.service.CatalogAccess;
import com.galvofen.fabric.service.CatalogHistoryImpl;
import com.galvofen.fabric.service.CatalogReplicationMessage;
import com.galvofen.fabric.service.ReplicationContext;
import com.galvofen.fabric.service.replication.mapper.XmlMapperFactory;
import com.galvofen.framework.triples.replication.NetworkFailureException;
import com.galvofen.framework.triples.replication.ServerFailureException;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.xmlbeans.XmlCalendar;
import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * a replicator that talks to a remote catalog service. Uses WebService protocol to make calls on
 * the remote replication service.
 *
 */
public class RemoteCatalogReplicator extends AbstractCatalogReplicator {
    private static final Translations TLNS = CatalogServiceGlobalization.getTranslations();
    private static final Log LOG = CatalogServiceGlobalization.getLog(RemoteCatalogReplicator.class);

    private ServiceInfo _serviceInfo;
    private final CatalogAccess _targetCatalog;

    public RemoteCatalogReplicator(CatalogAccess targetCatalog) {
        _targetCatalog = targetCatalog;
    }
    public void setServiceInfo(ServiceInfo serviceInfo) {
        _serviceInfo = serviceInfo;
    }
    
	protected CatalogReplicationMessage pollMasterCatalog(ReplicationContext context)
			throws ServerFailureException, NetworkFailureException {
		
        LOG.debug("call pollMasterCatalog started");
		
        // A new invoker for each poll picks up whatever ServiceInfo is set at that moment.
        ServiceInvoker invoker = new ServiceInvoker(_serviceInfo);
		Element responseElement = invoker.invokeService(
        		createServiceRequest(context));

        LOG.debug("call pollMasterCatalog finished");
        return getReplicationMessage(responseElement);
	}

	private Element createServiceRequest(ReplicationContext context) {
		

		long versionNo = context.getClientVersion();
		Date lastChecked = context.getLastChecked();
		String projectId = context.getProjectId();
		String cookie = context.getCookie();
		
    	
        // The version number is always written, while the cookie and project id elements appear
        // only when the context holds non-null values.
        PollRequestDocument request = PollRequestDocument.Factory.newInstance();

        PollRequestMessage pollRequest = request.addNewPollRequest();
        pollRequest.addNewSinceVersion().setVersionNumber(versionNo);
        pollRequest.setLastChecked(new XmlCalendar(lastChecked));
        if (cookie != null) {
            pollRequest.setCookie(cookie);
        }
        if (projectId != null) {
        	pollRequest.setProjectId(projectId);
        }
        // The XmlBeans document converts to a DOM Document, and its root element becomes the SOAP
        // body element.
        return ((Document)request.newDomNode()).getDocumentElement();

	}
	 private CatalogReplicationMessage getReplicationMessage(Element responseElement) throws ServerFailureException {
	    	PollResponseDocument pollResponseDocument=null;
	    	
	            	try {
	            	
					// An XmlException here is logged with a localized message and rethrown as
					// ServerFailureException, so the caller sees a server-side failure.
					pollResponseDocument = PollResponseDocument.Factory.parse(responseElement);
				} catch (XmlException e) {
		            MLMessage msg = TLNS.getMLMessage("service.replication.response-element-parse-error");

		            LOG.error(msg, e);
		            throw new ServerFailureException(e);
				}
	            PollResponseMessage prm = pollResponseDocument.getPollResponse();
	            
	            // Only a SUCCESS status produces a message; any other status falls through to
	            // return null, which callers must handle.
	            if( StatusMessage.Type.SUCCESS == prm.getStatus().getType()){
				 CatalogReplicationMessage message =
	                        (CatalogReplicationMessage)
	                                XmlMapperFactory.toJavaObject(
	                                        pollResponseDocument.getPollResponse().getCatalogReplicationMessage()
	                                );
				 // The catalog id and cookie travel on the response envelope, not inside the
				 // mapped message, so they are copied onto it here.
				 message.setCatalogId(prm.getCatalogId());
				 message.setCookie(prm.getCookie());
	            	CatalogHistory hist = message.getCatalogHistory();
		            // The cast relies on the mapped history being a CatalogHistoryImpl. The
		            // refresh namespaces arrive as the strings the server wrote and are kept as URIs.
		            CatalogHistoryImpl histImpl = (CatalogHistoryImpl)hist;
		            List fresh = new ArrayList();
		            // A malformed namespace string makes URI.create throw IllegalArgumentException
		            // out of this method.
		            for (String ns : prm.getRefreshNamespaceArray()) {
		                fresh.add(URI.create(ns));
		            }
		            histImpl.setRefreshNamespaces( fresh);
	
	            return message;
	            }
	            return null;
			}
	

    /**
     * Rejects a missing ServiceInfo with a localized IllegalStateException.
     */
    protected synchronized void checkStartState() {
        if (null  == _serviceInfo) {
            String msg = TLNS.getMLMessage("service.replication.null-service-info-error").toString();
            throw new IllegalStateException(msg);
        }
    }
    /**
     * Fails if no ServiceInfo is set, and returns null when the ServiceInfo was built without a
     * project id.
     */
    protected String getProjectId() {
    	return _serviceInfo.getProjectId();
    }
    protected CatalogAccess getReplicatedCatalogAccess() {
        return _targetCatalog;
    }
}
