/*
 * Finds service endpoints in the current read-only session, either by the id of the service they
 * support or by that service's interface QName, and loads a single endpoint by id. Each call goes
 * through getSession, so results reflect the newest version the shared monitor has seen.
 */
package com.galvofen.wsf.engine.dao;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.model.service.IEndpoint;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.uri.URIs;

import java.util.List;

import javax.xml.namespace.QName;

public class EndpointView extends BaseModelView {

	private static final Log LOG = CoreGlobalization.getLog(EndpointView.class);
	
	/**
	 * ?_0 is the placeholder bound by uriParam; endpoints are matched directly on their
	 * supportsService value.
	 */
	private static final String FIND_ENDPOINTS_BY_SERVICE_INTERFACE_ID=
		"SELECT ?epid  WHERE (?epid <service:supportsService> ?_0) USING service FOR <http://www.webifysolutions.com/2005/10/catalog/service#>";

	/**
	 * Joins through the supported service to its interfaceName, so the parameter is an interface
	 * name rather than a service id.
	 */
	private static final String FIND_ENDPOINTS_BY_INTERFACE_NAME =
		"SELECT ?epid  WHERE (?epid <service:supportsService> ?ifid),        (?ifid <service:interfaceName> ?_0) USING service FOR <http://www.webifysolutions.com/2005/10/catalog/service#>";
	
	
	public List<IEndpoint> findEndpointsForService(final String serviceInterfaceId) {
		InstanceAccess session = getSession();
		ModelQuery query = session.explicitQuery("Find endpoints for webservice", FIND_ENDPOINTS_BY_SERVICE_INTERFACE_ID);
		query.uriParam(serviceInterfaceId);
		List found = session.find(THING_ONLY, query);
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Found following for svcIfcId "+ serviceInterfaceId + "\n:"+found);
		}
		return found;
	}

	public List<IEndpoint> findEndpointsForInterface(final QName interfaceName) {
		InstanceAccess session = getSession();
		ModelQuery query = session.explicitQuery("Find endpoints for interface", FIND_ENDPOINTS_BY_INTERFACE_NAME);
		// The QName is turned into a URI so it can be bound as a URI parameter.
		query.uriParam(URIs.create(interfaceName));
		List found = session.find(THING_ONLY, query);
		if (LOG.isDebugEnabled())
		{
			LOG.debug("Found following for interfaceName "+ interfaceName + "\n:"+found);
		}
		return found;
	}

	/**
	 * Note that we're not requiring the thing to be in the store.
	 */
	public IEndpoint getEndpointById(String endpointId) {
		InstanceAccess session = getSession();
		// The loaded thing is cast to IEndpoint; a thing of another type throws
		// ClassCastException.
		return (IEndpoint) session.createLoadOperation(URIs.create(endpointId)).load();
	}
	
}
