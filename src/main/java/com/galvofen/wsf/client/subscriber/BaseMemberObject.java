/*
 * Adds personal name, e-mail and phone fields for members on top of the entity accessors,
 * forwarding each one through an IMember view of the persisted object. Roles are read but not
 * stored here: getRoles runs a named session query with this object as its parameter. The three
 * role mutators have empty bodies, so calling them changes nothing.
 */
package com.galvofen.wsf.client.subscriber;

import com.galvofen.wsf.model.subscriber.IMember;
import com.galvofen.wsf.modelstore.adapter.AdapterObjectQuery;

import java.util.Collection;

public abstract class BaseMemberObject extends BaseEntityObject {
    /**
     * Uses the same cast pattern as the entity superclass, narrowed to IMember. A persisted object
     * of another type fails here with a ClassCastException.
     */
    private IMember getDelegate() {
        return (IMember)getPersisted();
    }

    public String getFirstName() {
        return getDelegate().getFirstName();
    }
    public void setFirstName(String arg) {
        getDelegate().setFirstName(arg);
    }

    public String getLastName() {
        return getDelegate().getLastName();
    }
    public void setLastName(String arg) {
        getDelegate().setLastName(arg);
    }

    public String getEmailAddress() {
        return getDelegate().getEmailAddress();
    }
    public void setEmailAddress(String arg) {
        getDelegate().setEmailAddress(arg);
    }

    public String getMobileNumber() {
        return getDelegate().getMobileNumber();
    }
    public void setMobileNumber(String arg) {
        getDelegate().setMobileNumber(arg);
    }

    public String getHomeNumber() {
        return getDelegate().getHomeNumber();
    }
    public void setHomeNumber(String arg) {
        getDelegate().setHomeNumber(arg);
    }

    public String getPagerNumber() {
        return getDelegate().getPagerNumber();
    }
    public void setPagerNumber(String arg) {
        getDelegate().setPagerNumber(arg);
    }

    public Collection<Role> getRoles() {
        // Binds this member as the query parameter, then find returns the matches as Role objects.
        AdapterObjectQuery aoq = getSession().namedQuery("ONT.roles.for.user");
        aoq.adapterParam(this);
        return getSession().find(Role.class, aoq);
    }

    /**
     * Has no effect.
     */
    public void addRole(Role role) {}

    /**
     * Has no effect.
     */
    public void removeRole(Role role) {}

    /**
     * Has no effect.
     */
    public void setRoles(Collection newUserRoles) {}
}
