/*
 * Receives the outcomes of candidate lookup: an empty initial or remaining set, a cache hit, each
 * candidate dropped with the reason it was dropped, and the final matching list.
 */
package com.ibm.ws.fabric.da.report;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.da.CandidateList;

public interface FindCandidatesProbe {

  void reportNoInitialCandidates();

  void reportNoRemainingCandidates();

  void reportCacheHit();

  void reportAsUnaddressable(CandidateItem endpoint);

  void reportSelectionPolicyMismatch(CandidateItem endpoint);

  void reportEndpointRequirementUnfulfilled(CandidateItem endpoint);

  void reportNotLatestVersion(CandidateItem endpoint);

  void reportAsUnusableVersion(CandidateItem endpoint);

  void reportMatchingCandidates(CandidateList candidates);

}
