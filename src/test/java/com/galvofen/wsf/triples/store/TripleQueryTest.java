/*
 * Builds TripleQuery objects in code and runs them against a small versioned store, made fresh for
 * each test by store(). Queries join arcs whose nodes are matched by symbol, and fix nodes to
 * exact values or one-of sets. A query picks the version that the whole query, or a single arc,
 * reads. Rows come back as lexical values, typed Java values or CUris. In the store, version 1
 * holds the data and version 2 replaces the timeout of 30 with 60.
 */
package com.galvofen.wsf.triples.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.SubsetSpecification;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.query.model.OneOfConstraint;
import com.ibm.tyto.query.model.QueryArc;
import com.ibm.tyto.query.model.RangeConstraint;
import com.ibm.tyto.query.model.TripleQuery;
import com.ibm.tyto.query.result.TripleResultSet;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/**
 * Triple queries on the store as its beans XML wires it, through its query bridge.
 */
public class TripleQueryTest {

    private static final String NS = "http://example.org/cs#";
    /**
     * The datatype of URI nodes, named by exact predicate constraints and URI object constraints.
     */
    private static final String URI = TypedLexicalValue.XSD_ANY_URI;
    private static final String STRING = TypedLexicalValue.XSD_STRING;
    private static final CUri STATE = CUri.create(NS + "state");
    private static final CUri IN = CUri.create(NS + "groupedIn");
    private static final CUri OF = CUri.create(NS + "changeOf");
    private static final CUri TIMEOUT = CUri.create(NS + "timeout");
    private static final CUri SVC = CUri.create(NS + "svc");

    private static Arc arc(String s, CUri p, TypedLexicalValue o) {
        return Arc.create(CUri.create(NS + s), p, o);
    }

    private static Arc link(String s, CUri p, String o) {
        return arc(s, p, TypedLexicalValue.forUri(CUri.create(NS + o)));
    }

    /**
     * Typed as xsd:int, so results read back as Integer.
     */
    private static TypedLexicalValue timeout(int seconds) {
        return TypedLexicalValue.createTyped("http://www.w3.org/2001/XMLSchema#int", "" + seconds);
    }

    /**
     * Returns the version number that the changes produced.
     */
    private static long apply(TripleStoreInternal store, List<Arc> inserts, List<Arc> deletes) {
        TripleChanges changes = new TripleChanges();
        changes.setInserts(inserts);
        changes.setDeletes(deletes);
        return store.applyChanges(changes);
    }

    /** Version 1: three change sets, two records, a timeout of 30; version 2: 30 becomes 60. */
    private static TripleStoreInternal store() throws Exception {
        TripleStoreInternal store = Stores.store();
        apply(store, Arrays.asList(
            arc("cs1", STATE, TypedLexicalValue.forString("DRAFT")),
            arc("cs2", STATE, TypedLexicalValue.forString("PUBLISHED")),
            arc("cs3", STATE, TypedLexicalValue.forString("PENDING")),
            link("cr1", IN, "cs1"), link("cr1", OF, "tlo1"),
            link("cr3", IN, "cs3"), link("cr3", OF, "tlo3"),
            arc("svc", TIMEOUT, timeout(30))), Arrays.<Arc>asList());
        // Version 2 deletes the 30 and inserts the 60 in one change set.
        apply(store, Arrays.asList(arc("svc", TIMEOUT, timeout(60))),
            Arrays.asList(arc("svc", TIMEOUT, timeout(30))));
        return store;
    }

    private static TripleQuery timeouts() {
        TripleQuery query = new TripleQuery();
        // The symbols are only labels; the predicate is fixed by setExact, not by its symbol.
        QueryArc arc = query.arc("?s", "<timeout>", "?t");
        arc.getPredicate().setExact(URI, TIMEOUT);
        query.addResult("?t");
        return query;
    }

    @Test
    public void joinsArcsWithExactAndOneOfNodes() throws Exception {
        TripleStoreInternal store = store();
        // the active change set that holds a change of tlo3, with its state
        TripleQuery query = new TripleQuery();
        // Symbols need no '?' mark.
        QueryArc actives = query.arc("cs", "state", "active-states");
        actives.getPredicate().setExact(URI, STATE);
        actives.getObject().setConstraint(new OneOfConstraint(STRING, "DRAFT", "PENDING"));
        // Reusing the change set's symbol as the object joins the record to that change set.
        QueryArc in = query.arc("cr", "grouped-in", actives.getSubject().getSymbol());
        in.getPredicate().setExact(URI, IN);
        QueryArc of = query.arc("cr", "change-of", "?tlo");
        of.getPredicate().setExact(URI, OF);
        of.getObject().setExact(URI, CUri.create(NS + "tlo3"));
        // A result can be named either by node or by symbol.
        query.addResult(actives.getSubject());
        query.addResult("active-states");

        TripleResultSet rows = store.resultsForQuery(query);
        // cs1 is active but its record changes tlo1, and cs2 is PUBLISHED, so only cs3 remains.
        assertEquals(1, rows.size());
        assertTrue(rows.next());
        // The same column reads back as String, CUri or TypedLexicalValue.
        assertEquals(NS + "cs3", rows.getAs(1, String.class));
        assertEquals(CUri.create(NS + "cs3"), rows.getAs(1, CUri.class));
        assertEquals(TypedLexicalValue.forString("PENDING"), rows.getAs(2, TypedLexicalValue.class));
        assertFalse(rows.next());

        // one-of alone: the sets in an active state; an empty one-of matches nothing
        TripleQuery states = new TripleQuery();
        QueryArc state = states.arc("cs", "state", "s");
        state.getPredicate().setExact(URI, STATE);
        state.getObject().setConstraint(new OneOfConstraint(STRING, "DRAFT", "PENDING"));
        states.addResult("cs");
        assertEquals(new HashSet<String>(Arrays.asList(NS + "cs1", NS + "cs3")),
            new HashSet<String>(store.resultsForQuery(states).listAs(1, String.class)));
        // An empty one-of set matches nothing rather than everything.
        state.getObject().setConstraint(new OneOfConstraint());
        assertEquals(0, store.resultsForQuery(states).size());
    }

    @Test
    public void matchesStatementsAtTheirVersion() throws Exception {
        TripleStoreInternal store = store();
        // With no version set, the query reads the current version, where only 60 is asserted.
        assertEquals(new HashSet<String>(Arrays.asList("60")),
            store.resultsForQuery(timeouts()).lexicalSet(1));

        TripleQuery older = timeouts();
        // Version 1 predates the replacement, so 30 comes back, converted to Integer from its
        // xsd:int type.
        older.setVersion(1);
        assertEquals(Arrays.asList(Integer.valueOf(30)),
            store.resultsForQuery(older).listAs(1, Integer.class));

        // an arc of its own version, then only what is still asserted after version 2
        TripleQuery arcAt1 = timeouts();
        // The version can also be set per arc.
        arcAt1.getArcs().get(0).setEffectiveAt(1);
        assertEquals(timeout(30), store.resultsForQuery(arcAt1).listAs(1, TypedLexicalValue.class)
            .get(0));
        // The second, looser bound of 1 must not widen the first. The 30 arc was retracted at
        // version 2, so under a bound of 1 it would match again.
        RangeConstraint.GREATER_THAN.restrict(arcAt1.getArcs().get(0).getEndConstraint(), 2);
        RangeConstraint.GREATER_THAN.restrict(arcAt1.getArcs().get(0).getEndConstraint(), 1);
        assertEquals(0, store.resultsForQuery(arcAt1).size());
        // At version 2 the 60 arc is asserted and has not ended, so one row matches.
        arcAt1.getArcs().get(0).setEffectiveAt(2);
        assertEquals(1, store.resultsForQuery(arcAt1).size());
    }

    @Test
    public void answersSubsetSpecificationsWithJavaValues() throws Exception {
        TripleStoreInternal store = store();
        TripleQuery query = timeouts();
        query.addResult("?s");
        // Columns follow addResult order, ?t then ?s, and come back as Java values: the xsd:int as
        // Integer and the URI as String.
        List<Object[]> rows = store.allStatementsForQuery(query);
        assertEquals(1, rows.size());
        assertArrayEquals(new Object[] {Integer.valueOf(60), SVC.toString()}, rows.get(0));

        query.setVersion(1);
        // The cast picks the SubsetSpecification overload, which answers TypedLexicalValue arrays
        // and still honours the query's version.
        List<TypedLexicalValue[]> older = store.resultsForQuery((SubsetSpecification) query);
        assertArrayEquals(new TypedLexicalValue[] {timeout(30), TypedLexicalValue.forUri(SVC)},
            older.get(0));
    }

    @Test
    public void exportsTheSchemaNamespacesThroughAQuery() throws Exception {
        TripleStoreInternal store = Stores.store();
        // Passing null as the first argument loads the example as a new namespace.
        store.replaceNamespace(null, Stores.example());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // -1 reads the current version.
        store.backupSchemaNamespaces(-1, out, Stores.NS);
        String owl = out.toString("UTF-8");
        assertTrue(owl, owl.contains("quoteService") && owl.contains("Stock quotes"));
    }
}
