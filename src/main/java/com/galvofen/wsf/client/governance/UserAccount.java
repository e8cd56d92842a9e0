/*
 * Reads the user id of the persisted account it wraps, and passes each name, email address and
 * team membership change straight through to that account.
 */
package com.galvofen.wsf.client.governance;

import com.galvofen.wsf.model.governance.ITeam;
import com.galvofen.wsf.model.governance.IUserAccount;

/**
 * The account of a user of the governance tools.
 */
public class UserAccount extends BaseGovernanceObject {

    private IUserAccount getDelegate() {
        return (IUserAccount) getPersisted();
    }

    public String getUserId() {
        return getDelegate().getUserId();
    }

    public void setFirstName(String firstName) {
        getDelegate().setFirstName(firstName);
    }

    public void setLastName(String lastName) {
        getDelegate().setLastName(lastName);
    }

    public void setEmailAddress(String emailAddress) {
        getDelegate().setEmailAddress(emailAddress);
    }

    public void addOnTeam(Team team) {
        // The team's underlying thing must be an ITeam, or the cast throws ClassCastException.
        getDelegate().addOnTeam((ITeam) team.getThing());
    }
}
