/*
 * Admin operations for web services: look one up by id, save it, or delete it.
 */
package com.galvofen.wsf.client.resource;

import com.galvofen.wsf.modelstore.adapter.AdapterObjectAdmin;

public interface WebServiceAdmin extends AdapterObjectAdmin {
    WebService getWebService(String id);

    void saveWebService(WebService webSvc);

    void deleteWebService(WebService webSvc);
}
