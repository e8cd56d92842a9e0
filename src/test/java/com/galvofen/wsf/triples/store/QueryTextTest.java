/*
 * Runs query text through QueryTextParser against one store, loaded once before all tests. It
 * covers joins of triple patterns and prefixes, either from a using clause or known without one.
 * It also covers the wsf:ilike and wsf:classInstanceOf predicates, and the parameter ?_0, bound
 * from a QueryParameter as a literal, URI or wildcard. Malformed text must be refused with a
 * message naming the position and cause. No test writes to the store after loading.
 */
package com.galvofen.wsf.triples.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galvofen.fabric.triples.Arc;
import com.galvofen.framework.triples.changes.TripleChanges;
import com.galvofen.wsf.support.types.TypedLexicalValue;
import com.galvofen.wsf.support.uri.CUri;
import com.ibm.tyto.query.parser.QueryParameter;
import com.ibm.tyto.query.parser.QuerySyntaxException;
import com.ibm.tyto.query.parser.QueryTextParser;
import com.ibm.tyto.query.result.TripleResultSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each form of query text that the code writes, parsed and run on the store as wired.
 */
public class QueryTextTest {

    private static final String GOV = "http://example.org/governance#";
    private static final String POL = "http://example.org/policy#";
    /**
     * Appended to queries that write gov: names; without it, gov is an unknown prefix.
     */
    private static final String USING = " using gov for <" + GOV + ">";
    private static final String RDF_TYPE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
    private static final String SUB_CLASS = "http://www.w3.org/2000/01/rdf-schema#subClassOf";
    private static final String LABEL = "http://www.w3.org/2000/01/rdf-schema#label";

    /**
     * Shared by all tests and filled once in load.
     */
    private static TripleStoreInternal _store;

    private static Arc arc(String s, String p, TypedLexicalValue o) {
        return Arc.create(CUri.create(s), CUri.create(p), o);
    }

    private static Arc link(String s, String p, String o) {
        return arc(s, p, TypedLexicalValue.forUri(CUri.create(o)));
    }

    @BeforeClass
    public static void load() throws Exception {
        _store = Stores.store();
        TripleChanges changes = new TripleChanges();
        // The data holds two user accounts, one of them on a team whose label is a plain literal
        // tagged "en". It also holds a class chain, Fast under Routing under Policy, with p1 a
        // Fast and p2 an Other.
        changes.setInserts(Arrays.asList(
            link(GOV + "u1", RDF_TYPE, GOV + "UserAccount"),
            arc(GOV + "u1", GOV + "userId", TypedLexicalValue.forString("JSmith")),
            link(GOV + "u1", GOV + "onTeam", GOV + "t1"),
            arc(GOV + "t1", LABEL, TypedLexicalValue.createPlain("Core Team", "en")),
            link(GOV + "u2", RDF_TYPE, GOV + "UserAccount"),
            arc(GOV + "u2", GOV + "userId", TypedLexicalValue.forString("ajones")),
            link(POL + "Routing", SUB_CLASS, POL + "Policy"),
            link(POL + "Fast", SUB_CLASS, POL + "Routing"),
            link(POL + "p1", RDF_TYPE, POL + "Fast"),
            link(POL + "p2", RDF_TYPE, POL + "Other")));
        _store.applyChanges(changes);
    }

    private static Set<String> run(String text, QueryParameter... params) {
        // Collects column 1 of every row as a set of lexical texts, so row order and duplicates do
        // not matter.
        return QueryTextParser.run(_store, -1, text, Arrays.asList(params)).lexicalSet(1);
    }

    private static Set<String> set(String... values) {
        return new HashSet<String>(Arrays.asList(values));
    }

    @Test
    public void runsJoinsWithPrefixesTypesAndIlike() {
        // the user search of the client API: rdf:type, a using prefix, wsf:ilike on a parameter
        String byUserId = "select ?user where (?user <rdf:type> <gov:UserAccount>), "
            + "(?user <gov:userId> ?name), (?name <wsf:ilike> ?_0)" + USING;
        // ilike matches case-insensitively, with % as a wildcard: "js%" takes "JSmith" but not
        // "ajones".
        assertEquals(set(GOV + "u1"), run(byUserId, QueryParameter.literal("js%")));
        assertEquals(set(GOV + "u1", GOV + "u2"), run(byUserId, QueryParameter.literal("%")));
        // Without a wildcard the pattern must match the whole value, so "smith" finds nothing.
        assertEquals(set(), run(byUserId, QueryParameter.literal("smith")));

        // upper-case keywords, arcs without commas, absolute URIs, two columns
        TripleResultSet rows = QueryTextParser.run(_store, -1, "SELECT ?u, ?id WHERE "
            + "(?u <" + RDF_TYPE + "> <gov:UserAccount>)(?u <gov:userId> ?id)USING gov FOR <"
            + GOV + ">", new ArrayList<QueryParameter>());
        // The parser also accepts upper-case keywords, arcs with no comma between them, and a full
        // URI in angle brackets. Each of the two accounts gives one row.
        assertEquals(2, rows.size());
        assertEquals(set("JSmith", "ajones"), rows.lexicalSet(2));
        // a literal in the text, with its datatype named by the xsd prefix
        assertEquals(set(GOV + "u2"),
            run("SELECT ?n WHERE (?n <gov:userId> \"ajones\"^^<xsd:string>)" + USING));
    }

    @Test
    public void bindsParametersAsLiteralUriOrWildcard() {
        String onTeam = "select ?user where (?user <gov:onTeam> ?_0)" + USING;
        // The team parameter must match the object URI exactly, so t2 finds no one.
        assertEquals(set(GOV + "u1"), run(onTeam, QueryParameter.uri(GOV + "t1")));
        assertEquals(set(), run(onTeam, QueryParameter.uri(GOV + "t2")));
        // A wildcard parameter matches any object.
        assertEquals(set(GOV + "u1"), run(onTeam, QueryParameter.wildcard()));
        // a string parameter matches a plain literal with a language
        assertEquals(set(GOV + "t1"),
            run("select ?team where (?team <rdfs:label> ?_0)", QueryParameter.literal("Core Team")));
        // a literal parameter as subject stands for the URI it spells; a variable predicate
        assertEquals(set("JSmith"), run("select ?id where (?_0 <gov:userId> ?id)" + USING,
            QueryParameter.literal(GOV + "u1")));
        // ?predicate matches any predicate; only onTeam links to t1, so one subject comes back.
        // The rdfs:label query above had no using clause, so the parser knows rdfs without one.
        assertEquals(set(GOV + "u1"), run("SELECT ?subject WHERE (?subject ?predicate ?_0)",
            QueryParameter.uri(CUri.create(GOV + "t1"))));
        try {
            // Running without a value for ?_0 is refused with a message naming the unbound
            // parameter.
            run(onTeam);
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("?_0 is not bound"));
        }
    }

    @Test
    public void findsInstancesOfSubclasses() {
        String policies = "SELECT ?pr WHERE (?pr <wsf:classInstanceOf> <pol:Policy>) "
            + "USING pol FOR <" + POL + ">";
        // classInstanceOf follows subClassOf through every level: p1 is a Fast, which is a
        // Routing, which is a Policy. p2's class, Other, is outside the chain.
        assertEquals(set(POL + "p1"), run(policies));
        // Starting from Routing still finds p1 one level down.
        assertEquals(set(POL + "p1"), run("select ?x where (?x <wsf:classInstanceOf> ?_0)",
            QueryParameter.uri(POL + "Routing")));
    }

    @Test
    public void rejectsBadTextsClearly() {
        // Positions count characters from 1, so in the second text the '(' is character 11. The
        // third text lacks a using clause, which is why gov is unknown there.
        String[][] bad = {
            {"select ?x where (?x <rdf:type> <gov:A>", "character 39: expected ')'"},
            {"select ?x (?x <rdf:type> ?y)", "character 11: expected a variable or 'WHERE'"},
            {"select ?x where (?x <gov:p> ?y)", "character 21: unknown prefix in <gov:p>"},
            {"select ?z where (?x <rdf:type> ?y)", "?z is selected but in no triple"},
            {"select ?x where (?x <rdf:type> 5)", "character 32: unexpected '5'"},
            {"select ?x where (?x <rdf:type> ?y) ?y", "character 36: unexpected text"},
        };
        for (String[] b : bad) {
            try {
                // parse only checks the text, with no store involved.
                QueryTextParser.parse(b[0], new ArrayList<QueryParameter>());
                fail(b[0]);
            } catch (QuerySyntaxException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(b[1]));
            }
        }
    }
}
