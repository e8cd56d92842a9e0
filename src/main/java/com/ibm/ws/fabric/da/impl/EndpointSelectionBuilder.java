package com.ibm.ws.fabric.da.impl;

import com.ibm.websphere.fabric.da.CandidateItem;
import com.ibm.websphere.fabric.da.CandidateList;
import com.ibm.ws.fabric.da.DaEndpointSelection;
import com.ibm.ws.fabric.da.indirect.IndirectAddressResolver;
import com.ibm.ws.fabric.da.report.SelectEndpointProbe;
import com.ibm.ws.fabric.da.sca.stock.CandidateItemImpl;
import com.galvofen.wsf.engine.mediation.Endpoint;
import com.galvofen.wsf.engine.mediation.StepwiseSelectionFacilities;
import com.galvofen.wsf.engine.mediation.impl.EndpointImpl;
import com.galvofen.wsf.engine.policy.Policy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the selection of endpoints from the candidates that are left: each candidate that is not
 * rejected goes into its tier. Candidates without a tier are tiered by how well they match the
 * policy: the cheapest come first, and among equally cheap, the best matching.
 */
class EndpointSelectionBuilder {

    private static final int UNTIERED = Integer.MIN_VALUE;
    private static final float EPSILON = .00001f;

    private final StepwiseSelectionFacilities _facilities;

    EndpointSelectionBuilder(StepwiseSelectionFacilities facilities) {
        _facilities = facilities;
    }

    /**
     * @param candidates the candidates; null for none
     */
    DaEndpointSelection buildSelection(Policy policy, CandidateList candidates,
            SelectEndpointProbe probe, IndirectAddressResolver resolver) {
        DaEndpointSelectionImpl selection = new DaEndpointSelectionImpl(policy, resolver, probe);
        if (candidates == null) {
            return selection;
        }
        setTierOnUntieredItems(candidates);
        for (int i = 0; i < candidates.getCandidateCount(); i++) {
            CandidateItem candidate = candidates.getCandidate(i);
            if (candidate.isRejected()) {
                continue;
            }
            Endpoint endpoint = _facilities.getEndpointById(candidate.getEndpointId());
            if (endpoint instanceof EndpointImpl) {
                selection.add(new SingleSelection((EndpointImpl) endpoint, candidate.getTier()));
            }
        }
        return selection;
    }

    /**
     * Gives each untiered candidate a tier after the highest tier already given: one tier per
     * distinct cost and score, in order of cost (low first), then score (high first).
     */
    static void setTierOnUntieredItems(CandidateList candidates) {
        List<CandidateItem> untiered = new ArrayList<CandidateItem>();
        int highest = -1;
        for (int i = 0; i < candidates.getCandidateCount(); i++) {
            CandidateItem item = candidates.getCandidate(i);
            if (item.getTier() == UNTIERED) {
                untiered.add(item);
            } else {
                highest = Math.max(highest, item.getTier());
            }
        }
        Collections.sort(untiered, new Comparator<CandidateItem>() {
            public int compare(CandidateItem a, CandidateItem b) {
                int byCost = compareFloats(costOf(a), costOf(b));
                return byCost != 0 ? byCost : compareFloats(scoreOf(b), scoreOf(a));
            }
        });
        CandidateItem previous = null;
        int tier = highest;
        for (CandidateItem item : untiered) {
            if (previous == null || compareFloats(costOf(previous), costOf(item)) != 0
                    || compareFloats(scoreOf(previous), scoreOf(item)) != 0) {
                tier++;
            }
            item.setTier(tier);
            previous = item;
        }
    }

    private static int compareFloats(float a, float b) {
        if (a < b - EPSILON) {
            return -1;
        }
        return a > b + EPSILON ? 1 : 0;
    }

    private static float costOf(CandidateItem item) {
        if (item instanceof CandidateItemImpl && ((CandidateItemImpl) item).getCost() != null) {
            return ((CandidateItemImpl) item).getCost().getValue();
        }
        return 0f;
    }

    private static float scoreOf(CandidateItem item) {
        return item.getMatchingScore() == null ? 1f : item.getMatchingScore().getValue();
    }
}
