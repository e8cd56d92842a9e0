/*
 * Web-service admin that reads, saves and deletes through the inherited helpers; get casts the
 * stored object to WebService, and delete goes straight to the template.
 */
package com.galvofen.wsf.client.resource.impl;

import com.galvofen.wsf.client.resource.WebService;
import com.galvofen.wsf.client.resource.WebServiceAdmin;

public class WebServiceAdminImpl extends BaseResourceAdminImpl implements WebServiceAdmin {

    public WebService getWebService(String id) {
        return (WebService) get(id);
    }
    
    public void saveWebService(WebService webSvc){
        save(webSvc);
    }
    
    public void deleteWebService(WebService webSvc){
        getTemplate().delete(webSvc);
    }
}
