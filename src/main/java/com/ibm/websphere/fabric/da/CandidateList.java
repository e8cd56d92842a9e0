/*
 * Holds candidate endpoints in a list that callers fill with addCandidate and read back by index,
 * from 0 up to getCandidateCount() minus one.
 */
package com.ibm.websphere.fabric.da;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The endpoints that may serve a request, in the order they were found.
 */
public class CandidateList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<CandidateItem> _candidates = new ArrayList<CandidateItem>();

    public void addCandidate(CandidateItem candidate) {
        _candidates.add(candidate);
    }

    public int getCandidateCount() {
        return _candidates.size();
    }

    public CandidateItem getCandidate(int index) {
        // An index outside that range throws IndexOutOfBoundsException from the list.
        return _candidates.get(index);
    }

    @Override
    public String toString() {
        return _candidates.toString();
    }
}
