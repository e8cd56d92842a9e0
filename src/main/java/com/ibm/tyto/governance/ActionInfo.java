package com.ibm.tyto.governance;

import com.galvofen.wsf.modelstore.GovernedCommitInfo;

/**
 * Who takes a governance step, and why: the user and the comment that the step's history entry
 * records.
 */
public class ActionInfo {

    private final String _comment;
    private final String _user;

    public ActionInfo(String comment, String user) {
        _comment = comment;
        _user = user;
    }

    /**
     * The label of the commit is the comment.
     */
    public ActionInfo(GovernedCommitInfo info) {
        this(info.getLabel(), info.getUser());
    }

    public String getComment() {
        return _comment;
    }

    public String getUser() {
        return _user;
    }
}
