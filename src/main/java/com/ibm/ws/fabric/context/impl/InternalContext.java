package com.ibm.ws.fabric.context.impl;

import com.ibm.websphere.fabric.types.Context;
import com.ibm.websphere.fabric.types.Moment;
import com.ibm.websphere.fabric.types.TypedValue;

import java.io.Serializable;
import java.util.Map;

/**
 * The form in which the context managers keep a context: besides the public view, its raw
 * property and attachment maps and a settable expiration.
 */
public interface InternalContext extends Context, Serializable {

    /**
     * The expiration of a context that lives until it is closed.
     */
    Moment NEVER = new Moment(Long.MAX_VALUE);

    /**
     * @return the live map of the properties
     */
    Map<String, TypedValue> getProperties();

    /**
     * @return the live map of the attachments
     */
    Map<Serializable, Serializable> getAttachments();

    void setExpirationMoment(Moment expiration);
}
