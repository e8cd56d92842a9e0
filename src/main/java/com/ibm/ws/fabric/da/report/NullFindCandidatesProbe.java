/*
 * Package-private do-nothing candidate-lookup probe; since it holds no state, one eagerly created
 * instance is shared by all callers, and every report call discards its argument.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.da.CandidateList;

class NullFindCandidatesProbe implements FindCandidatesProbe {

  /**
   * Created when the class initialises, so getInstance needs no locking and never returns null.
   */
  private static final FindCandidatesProbe INSTANCE = new NullFindCandidatesProbe();

  public static FindCandidatesProbe getInstance() {
    return INSTANCE;
  }

  public void reportAsUnaddressable(final CandidateItem endpoint) {}

  public void reportSelectionPolicyMismatch(final CandidateItem endpoint) {}

  public void reportEndpointRequirementUnfulfilled(final CandidateItem endpoint) {}

  public void reportNotLatestVersion(final CandidateItem endpoint) {}

  public void reportAsUnusableVersion(final CandidateItem endpoint) {}

  public void reportMatchingCandidates(final CandidateList candidates) {}

  public void reportCacheHit() {}

  public void reportNoInitialCandidates() {}

  public void reportNoRemainingCandidates() {}

}
