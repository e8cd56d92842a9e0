/*
 * Visitor over the trace model with one visit overload per node type; each node's accept calls
 * visit(this), so the overload is chosen at compile time by the node's static type. Adding a node
 * type means adding an overload here and in every implementation.
 */
package com.ibm.ws.fabric.da.sca.trace;

import com.ibm.ws.fabric.types.trace.ETReport;

public interface ETVisitor {
    void visit(ETReport visited);

    void visit(ETCandidateEndpoint visited);

    void visit(ETContextEntry visited);

    void visit(ETEndpoint visited);

    void visit(ETFindCandidates visited);

    void visit(ETInvocationSummary visited);

    void visit(ETPolicyAssertion visited);

    void visit(ETPropertyMap visited);

    void visit(ETUnusedEndpoint visited);

    void visit(ETSelectEndpoint<?> visited);

    void visit(ETSelectionPolicy visited);

    void visit(ETSelectionSummary visited);

    void visit(ETSourceInfo visited);

    void visit(ETUpdateContext visited);

    void visit(ETExtractContext<?,?> visited);

    void visit(ETContext<?> visited);

    void visit(ETCalculatePolicy visited);

    void visit(ETInvokeEndpoint visited);
}
