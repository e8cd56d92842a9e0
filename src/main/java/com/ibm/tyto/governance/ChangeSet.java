package com.ibm.tyto.governance;

import com.galvofen.framework.triples.TripleStore;
import com.galvofen.wsf.modelstore.InstanceAccess;
import com.ibm.tyto.governance.impl.ChangeSetImpl;

import java.util.List;

/**
 * A set of changes made in the working partition, which governance moves through its states
 * until they are published to the runtime partition or cancelled. It is a thing of the working
 * store, read in a session.
 */
public abstract class ChangeSet {

    /**
     * The states of a change set; DRAFT, PENDING and APPROVED are the active ones.
     */
    public enum Status {
        DRAFT, PENDING, APPROVED, PUBLISHED, CANCELLED;

        /** @return the value of the state property in the store. */
        public String getOntologyValue() {
            return name();
        }

        /**
         * @throws IllegalArgumentException for a value that is no state
         */
        public static Status toStatus(String ontologyValue) {
            return valueOf(ontologyValue);
        }
    }

    /** @return the URI of the change set. */
    public abstract String getId();

    public abstract Status getCurrentState();

    /** @return the steps the change set went through, in the order they were taken. */
    public abstract List<ChangeHistory> getChangeHistory();

    /**
     * Makes a new DRAFT change set in the session.
     */
    public static ChangeSet create(InstanceAccess session, TripleStore workingStore) {
        return ChangeSetImpl.create(session, workingStore);
    }

    /**
     * @throws com.galvofen.framework.model.NotFoundException when there is no such change set
     */
    public static ChangeSet loadById(String changeSetId, InstanceAccess session,
            TripleStore workingStore) {
        return ChangeSetImpl.load(changeSetId, session, workingStore);
    }

    /**
     * @return the change set that holds the changes of a submission, or null.
     */
    public static ChangeSet getChangeSetForChangeSubmissionId(String submissionId,
            InstanceAccess session, TripleStore workingStore) {
        return ChangeSetImpl.forChangeSubmission(submissionId, session, workingStore);
    }
}
