package com.ibm.tyto.journal;

import com.galvofen.wsf.modelstore.GovernedCommitHandler;

/**
 * The journal of a governed working store: it takes governed commits and records their changes
 * in change sets.
 */
public interface JournalAccess extends GovernedCommitHandler {
}
