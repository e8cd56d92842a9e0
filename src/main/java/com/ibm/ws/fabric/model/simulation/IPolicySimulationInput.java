package com.ibm.ws.fabric.model.simulation;

import com.ibm.ws.fabric.model.context.IContextSpecification;
import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyCollectionClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;
import com.galvofen.wsf.model.IThing;

import java.util.Collection;

/**
 * Represents the data used in a policy simulation.
 */
@OntologyClass(uri = "http://www.ibm.com/websphere/fabric/simulation#PolicySimulationInput")
public interface IPolicySimulationInput extends IThing {

  /**
   * Gets the set of context entries used to test the context specification
   * being tested.
   * 
   * @return Returns the context entries.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#contextEntries")
  @OntologyCollectionClass(name="com.ibm.ws.fabric.model.simulation.IContextEntry")
  public Collection getContextEntries();

  /**
   * Sets the set of context entries used to test the context specification
   * being tested.
   * 
   * @param entries the context entries.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#contextEntries")
  @OntologyCollectionClass(name="com.ibm.ws.fabric.model.simulation.IContextEntry")
  public void setContextEntries(Collection entries);

  /**
   * Adds a single context entry.
   * 
   * @param entry the context entry.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#contextEntries")
  public void addContextEntries(IContextEntry entry);

  /**
   * Removes a single context entry.
   * 
   * @param entry the context entry.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#contextEntries")
  public void removeContextEntries(IContextEntry entry);
  
  /**
   * Gets the context specification under test.
   * 
   * @return Returns the context specification under test.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#contextSpecification")
  public IContextSpecification getContextSpecification();

  /**
   * Sets the context specification under test.
   * 
   * @param contextSpecification the context specification under test. 
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#contextSpecification")
  public void setContextSpecification(IContextSpecification contextSpecification);
  
}
