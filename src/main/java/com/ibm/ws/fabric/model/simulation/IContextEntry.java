package com.ibm.ws.fabric.model.simulation;

import com.ibm.wsspi.fabric.repository.binding.OntologyClass;
import com.ibm.wsspi.fabric.repository.binding.OntologyProperty;
import com.galvofen.wsf.model.IThing;

import java.net.URI;

/**
 * An entry in the set of test data used to drive a simulation.  This is a
 * key-value pair with a URI key and a string value.
 */
@OntologyClass(uri="http://www.ibm.com/websphere/fabric/simulation#ContextEntry")
public interface IContextEntry extends IThing {

  /*
   * TODO: Should this be an entity?  Or a string that is converted to a 
   * resource entry when performing a simulation?
   */

  /**
   * Gets the EntryKey property
   * 
   * @return Returns the EntryKey.
   */
  @OntologyProperty(uri="http://www.ibm.com/websphere/fabric/simulation#entryKey")
  public URI getEntryKey();

  /**
   * Sets the EntryKey property
   * 
   * @param entryKey The EntryKey to set.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#entryKey")
  public void setEntryKey(URI entryKey)  ;

  /**
   * Gets the EntryValue property
   * 
   * @return Returns the EntryValue.
   */
  @OntologyProperty(uri="http://www.ibm.com/websphere/fabric/simulation#entryValue")
  public String getEntryValue();

  /**
   * Sets the EntryValue property
   * 
   * @param entryValue The EntryValue to set.
   */
  @OntologyProperty(uri = "http://www.ibm.com/websphere/fabric/simulation#entryValue")
  public void setEntryValue(String entryValue)  ;
  
}
