package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * A resource of the catalog: applications, services, endpoints and web services.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#Resource")
public interface IResource extends IThing {

    /** Gets the base cost. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#baseCost")
    IBaseCost getBaseCost();

    /** Sets the base cost. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#baseCost")
    void setBaseCost(IBaseCost baseCost);

    /** Gets the author id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#authorId")
    String getAuthorId();

    /** Sets the author id. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#authorId")
    void setAuthorId(String authorId);
}
