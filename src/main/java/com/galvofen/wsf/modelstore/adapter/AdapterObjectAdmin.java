package com.galvofen.wsf.modelstore.adapter;

/**
 * Marker interface indicating that an implementation should support more administrative access 
 * methods such as create, load, get and delete.
 */
public interface AdapterObjectAdmin {

}
