/*
 * Looks up a service interface by its QName in the current read-only session, returning the first
 * match or null when none exists.
 */
package com.galvofen.wsf.engine.dao;

import com.ibm.ws.fabric.engine.core.g11n.CoreGlobalization;
import com.ibm.ws.fabric.support.g11n.MLMessage;
import com.ibm.ws.fabric.support.g11n.Translations;
import com.ibm.ws.fabric.support.g11n.logging.Log;
import com.galvofen.framework.model.ModelQuery;
import com.galvofen.wsf.model.service.IServiceInterface;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.galvofen.wsf.support.uri.URIs;

import java.util.List;

import javax.xml.namespace.QName;

public class WebServiceView extends BaseModelView {

    private static final Translations TLNS = CoreGlobalization.getTranslations();
    private static final Log LOG = CoreGlobalization.getLog(WebServiceView.class);

    private static final String FIND_SERVICE_INTERFACE_BY_NAME = 
        "SELECT ?ifid  WHERE (?ifid <service:interfaceName> ?_0) USING service FOR <http://www.webifysolutions.com/2005/10/catalog/service#>";
    
    public IServiceInterface findServiceInterfaceByName(final QName interfaceName) {
        InstanceAccess session = getSession();
        ModelQuery query = session.explicitQuery("Find service interface by name", FIND_SERVICE_INTERFACE_BY_NAME);
        query.uriParam(URIs.create(interfaceName));
        List results = session.find(THING_ONLY, query);
        // More than one interface with the same name is only logged as a warning; the first result
        // is still returned, and which one comes first depends on the order find returns.
        if(results.size() > 1){
            MLMessage msg = TLNS.getMLMessage("core.dao.duplicate-interface-name");
            LOG.warn(msg);
        }
        // An empty result gives null, so callers must handle a missing interface.
        return results.isEmpty() ? null : (IServiceInterface) results.get(0);
    }
}
