/*
 * Tests the semql parser and its syntax tree: text goes through a pushback reader and the lexer
 * into the parser, and depth-first visitors then read the resulting tree, copy parts of it and
 * edit it in place. The helpers walk, firstValueSupplier and callOf serve all the tree tests. Each
 * test parses DOCUMENT afresh, so edits made in one test never reach another. Tokens are also
 * checked on their own, for fixed text and for the position a syntax error reports.
 */
package com.galvofen.fabric.semql.sablecc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.PushbackReader;
import java.io.StringReader;

import org.junit.Test;

import com.galvofen.fabric.semql.sablecc.analysis.DepthFirstAdapter;
import com.galvofen.fabric.semql.sablecc.lexer.Lexer;
import com.galvofen.fabric.semql.sablecc.node.ACallExpression;
import com.galvofen.fabric.semql.sablecc.node.AValueSupplier;
import com.galvofen.fabric.semql.sablecc.node.Node;
import com.galvofen.fabric.semql.sablecc.node.Start;
import com.galvofen.fabric.semql.sablecc.node.TLcurly;
import com.galvofen.fabric.semql.sablecc.node.TRcurly;
import com.galvofen.fabric.semql.sablecc.node.TRparan;
import com.galvofen.fabric.semql.sablecc.node.TVariable;
import com.galvofen.fabric.semql.sablecc.node.Token;
import com.galvofen.fabric.semql.sablecc.parser.Parser;
import com.galvofen.fabric.semql.sablecc.parser.ParserException;
import com.ibm.ws.catalog.federation.host.g11n.FederationHostGlobalization;

/**
 * Parses semql text with the generated lexer and parser (which number tokens through the committed
 * TokenIndex) and works on the tree through the committed node classes.
 */
public class SemqlParserTest {

    /**
     * Six lines: a line comment, an alias, a block comment, the query header, its one for-block
     * and the closing brace; the positions asserted below count lines and columns from 1 within
     * this text.
     */
    private static final String DOCUMENT = "// the catalog's names\n"
        + "use \"http://example.org/catalog#\" for cat\n"
        + "/* endpoints ** of a */\n"
        + "query endpointsOf(cat:Service $service, cat:Channel $channel) is composed of {\n"
        + "    for $endpoint in endpoints($service, bound($channel), \"http://example.org/soap#\")\n"
        + "}\n";

    private static Start parse(String text) throws Exception {
        // The lexer unreads characters through the pushback buffer, here 1024 characters deep.
        return new Parser(new Lexer(new PushbackReader(new StringReader(text), 1024))).parse();
    }

    /** Records each node as it is entered and each token's text, in the order of the walk. */
    private static String walk(Node tree) {
        final StringBuilder seen = new StringBuilder();
        // The adapter calls defaultIn on entering each production node and defaultCase for each
        // token, so the result lists productions by class name and tokens by bracketed text, in
        // document order.
        tree.apply(new DepthFirstAdapter() {
            @Override
            public void defaultIn(Node node) {
                seen.append(node.getClass().getSimpleName()).append(' ');
            }

            @Override
            public void defaultCase(Node node) {
                // Only tokens reach defaultCase here, so the cast holds; the end-of-file token
                // prints as the empty brackets at the end of the walk.
                seen.append('[').append(((Token) node).getText()).append("] ");
            }
        });
        // trim drops the space after the last entry.
        return seen.toString().trim();
    }

    private static AValueSupplier firstValueSupplier(Node tree) {
        // A one-element array carries the result out of the anonymous visitor, whose captured
        // locals must stay final.
        final AValueSupplier[] found = new AValueSupplier[1];
        tree.apply(new DepthFirstAdapter() {
            @Override
            public void inAValueSupplier(AValueSupplier node) {
                // Keeps the first match in walk order, which in DOCUMENT is the supplier of
                // $service; later ones, such as $channel inside bound(...), are ignored.
                if (found[0] == null) {
                    found[0] = node;
                }
            }
        });
        // Fails the test rather than returning null when the tree has no value supplier.
        assertNotNull(found[0]);
        return found[0];
    }

    private static Node callOf(Node node) {
        // Climbs parents to the nearest enclosing call, so the node must lie under one; for
        // $service that is endpoints(...), and for $channel it would be bound(...).
        while (!(node instanceof ACallExpression)) {
            node = node.parent();
        }
        return node;
    }

    @Test
    public void documentParsesAndVisitorSeesNodesInOrder() throws Exception {
        // Three suppliers in one list nest as two AMultipleSupplierList nodes over one
        // ASingleSupplierList, and the block comment splits into its opening, text, each star and
        // closing as separate tokens.
        assertEquals("Start ADocument AAliasList AAlias ALineAliasComments ALineComment"
            + " [// the catalog's names] [use] [\"http://example.org/catalog#\"] [for] [cat]"
            + " ADefinitionList ADefinition ABlockDefinitionComments ACommentBlock"
            + " [/*] [ endpoints ] [*] [*] [ of a ] [*/]"
            + " [query] [endpointsOf] ASignature [(] AMultipleParamList ASingleParamList"
            + " AParam ATypename [cat:Service] [$service] [,]"
            + " AParam ATypename [cat:Channel] [$channel] [)] [is]"
            + " AComposition [composed] [of] [{] ABlockList ABlock [for] [$endpoint] [in]"
            + " ACallExpression [endpoints] [(] AMultipleSupplierList AMultipleSupplierList"
            + " ASingleSupplierList AValueSupplier [$service] [,] ACallSupplier ACallExpression"
            + " [bound] [(] ASingleSupplierList AValueSupplier [$channel] [)] [,]"
            + " ANamespaceSupplier [\"http://example.org/soap#\"] [)] [}] []",
            walk(parse(DOCUMENT)));
    }

    @Test
    public void valueSupplierClonesAndReplacesItsChild() throws Exception {
        Start tree = parse(DOCUMENT);
        AValueSupplier supplier = firstValueSupplier(tree);
        TVariable original = supplier.getVariable();
        Node call = callOf(supplier);
        // The call prints its tokens' texts, each followed by a space, from the call name to its
        // closing parenthesis.
        assertEquals("endpoints ( $service , bound ( $channel ) , \"http://example.org/soap#\" ) ",
            call.toString());

        // The clone is detached and has its own variable token, which keeps the original's text
        // and position.
        AValueSupplier copy = (AValueSupplier) supplier.clone();
        assertNull(copy.parent());
        assertNotSame(original, copy.getVariable());
        assertSame(copy, copy.getVariable().parent());
        assertEquals("$service", copy.getVariable().getText());
        // $service sits on the fifth line of DOCUMENT at column 32: four spaces and "for $endpoint
        // in endpoints(" fill columns 1 to 31.
        assertEquals(5, copy.getVariable().getLine());
        assertEquals(32, copy.getVariable().getPos());

        // a child replaced through the tree takes the old one's place; the old one is detached
        TVariable renamed = new TVariable("$svc");
        original.replaceBy(renamed);
        assertSame(renamed, supplier.getVariable());
        assertSame(supplier, renamed.parent());
        assertNull(original.parent());

        // a child taken from another supplier leaves it
        supplier.setVariable(copy.getVariable());
        assertNull(copy.getVariable());
        assertNull(renamed.parent());
        assertEquals("$service", supplier.getVariable().getText());

        // the supplier itself replaced in its list
        copy.setVariable(new TVariable("$other"));
        // The clone takes the supplier's place in the call's supplier list, so the call now prints
        // $other and the walk finds the clone first.
        supplier.replaceBy(copy);
        assertSame(call, callOf(copy));
        assertNull(supplier.parent());
        assertEquals("endpoints ( $other , bound ( $channel ) , \"http://example.org/soap#\" ) ",
            call.toString());
        assertSame(copy, firstValueSupplier(tree));
    }

    @Test
    public void fixedTokensRefuseNewTextWithLocalizedMessage() {
        // These tokens are built without text and still carry their fixed text.
        Token[] fixed = { new TLcurly(), new TRcurly(), new TRparan() };
        String[] keys = { "host.sableccnode.tlcurly-text-change-error",
            "host.sableccnode.trcurly-text-change-error",
            "host.sableccnode.trparan-text-change-error" };
        String[] texts = { "{", "}", ")" };
        for (int i = 0; i < fixed.length; i++) {
            try {
                // setText must throw; reaching fail means a fixed token accepted new text.
                fixed[i].setText("x");
                fail(keys[i]);
            } catch (RuntimeException expected) {
                // The message must equal the globalization snippet for that token's key.
                assertEquals(FederationHostGlobalization.getTranslations().getSnippet(keys[i]),
                    expected.getMessage());
            }
            // The refused call leaves the text unchanged, and a clone carries the same fixed text.
            assertEquals(texts[i], fixed[i].getText());
            assertEquals(texts[i], ((Token) fixed[i].clone()).getText());
        }
    }

    @Test
    public void syntaxErrorGivesParserExceptionWithPosition() throws Exception {
        try {
            // The second line uses "of" where a for-block needs "in", so parsing stops at that
            // token.
            parse("query q(cat:Service $x) is composed of {\n  for $y of f($x)\n}");
            fail();
        } catch (ParserException e) {
            assertEquals("of", e.getToken().getText());
            assertEquals(2, e.getToken().getLine());
            // Column 10: two spaces, "for", a space, "$y" and another space fill columns 1 to 9.
            assertEquals(10, e.getToken().getPos());
            // The message puts [line,column] before the tokens that were expected.
            assertEquals("[2,10] expecting: 'in'", e.getMessage());
        }
    }
}
