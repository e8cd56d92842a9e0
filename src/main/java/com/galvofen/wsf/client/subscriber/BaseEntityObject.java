/*
 * Exposes the contact and postal address fields of a persisted subscriber entity as plain getters
 * and setters. Each accessor gets an IEntity view of the object returned by getPersisted through
 * getDelegate and forwards the call unchanged. The class keeps no state of its own, so every read
 * or write goes straight to that persisted object.
 */
package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.model.subscriber.IEntity;

/**
 * ABC subclasses of this object represent user contact information.
 */
public abstract class BaseEntityObject extends BaseSubscriberObject {
    /**
     * The cast is redone on every call, so it always follows whatever getPersisted currently
     * returns. A persisted object that is not an IEntity fails here with a ClassCastException.
     */
    private IEntity getDelegate() {
        return (IEntity)getPersisted();
    }

    public String getAddressBlock() {
        return getDelegate().getAddressBlock();
    }
    public void setAddressBlock(String value){
        getDelegate().setAddressBlock(value);
    }
    public String getWorkNumber() {
        return getDelegate().getWorkNumber();
    }
    public void setWorkNumber(String value){
        getDelegate().setWorkNumber(value);
    }
    public String getFaxNumber() {
        return getDelegate().getFaxNumber();
    }
    public void setFaxNumber(String value){
        getDelegate().setFaxNumber(value);
    }
    public String getAddressLine1() {
        return getDelegate().getAddressLine1();
    }
    public void setAddressLine1(String value){
        getDelegate().setAddressLine1(value);
    }
    public String getAddressLine2() {
        return getDelegate().getAddressLine2();
    }
    public void setAddressLine2(String value){
        getDelegate().setAddressLine2(value);
    }
    public String getCity() {
        return getDelegate().getCity();
    }
    public void setCity(String value){
        getDelegate().setCity(value);
    }
    public String getState() {
        return getDelegate().getState();
    }
    public void setState(String value){
        getDelegate().setState(value);
    }
    public String getZipcode() {
        return getDelegate().getZipcode();
    }
    public void setZipcode(String value){
        getDelegate().setZipcode(value);
    }
    public String getCountry() {
        return getDelegate().getCountry();
    }
    public void setCountry(String value){
        getDelegate().setCountry(value);
    }
}
