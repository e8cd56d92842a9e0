package com.galvofen.wsf.model.service;

import com.galvofen.wsf.model.IThing;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;

/**
 * The base cost of a resource: a price and the modifier that says what it is charged for.
 */
@OntologyClass(uri = "http://www.webifysolutions.com/2005/10/catalog/service#BaseCost")
public interface IBaseCost extends IThing {

    /** Gets the price. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#price")
    float getPrice();

    /** Sets the price. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#price")
    void setPrice(float price);

    /** Gets the base cost modifier. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#baseCostModifier")
    String getBaseCostModifier();

    /** Sets the base cost modifier. */
    @OntologyProperty(uri = "http://www.webifysolutions.com/2005/10/catalog/service#baseCostModifier")
    void setBaseCostModifier(String baseCostModifier);
}
