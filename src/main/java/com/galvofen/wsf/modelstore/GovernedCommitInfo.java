package com.galvofen.wsf.modelstore;

/**
 * What a governed commit says of itself: a label (the comment of the change), the user, and
 * whether the change is to be published at once.
 */
public class GovernedCommitInfo {

    private String _label;
    private String _user;
    private boolean _autopublish;

    public String getLabel() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getUser() {
        return _user;
    }

    public void setUser(String user) {
        _user = user;
    }

    public boolean isAutopublish() {
        return _autopublish;
    }

    public void setAutopublish(boolean autopublish) {
        _autopublish = autopublish;
    }
}
