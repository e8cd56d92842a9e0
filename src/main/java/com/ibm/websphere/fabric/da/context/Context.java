package com.ibm.websphere.fabric.da.context;

import com.ibm.websphere.fabric.da.types.TypedValue;

import java.util.Collection;

/**
 * The context of a request as plug-ins see it: the selection properties that the policies and
 * the endpoint selection use.
 */
public interface Context {

    Collection<String> getSelectionPropertyNames();

    /**
     * @return the property's value, or null when the context has none
     */
    TypedValue getSelectionProperty(String name);

    void setSelectionProperty(String name, TypedValue value);
}
