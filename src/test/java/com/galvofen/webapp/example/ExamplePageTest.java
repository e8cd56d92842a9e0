/*
 * Renders ExamplePage in WicketTester with seven people whose names mix upper and lower case, then
 * checks the markup. It looks for headers from the page's class properties, the row count and
 * page-size texts, the table summary, a password input, and a name order that ignores case. The
 * second test picks a smaller page size through the form and follows a next link. Globalization is
 * wired once for the class, through a Spring context, before any page is built.
 */
package com.galvofen.webapp.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvofen.webapp.example.ExamplePage.Person;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import wicket.Page;
import wicket.resource.loader.ClassStringResourceLoader;
import wicket.util.tester.FormTester;
import wicket.util.tester.ITestPageSource;
import wicket.util.tester.WicketTester;

public class ExamplePageTest {
    private WicketTester tester;

    /** Globalization is wired as a web application's Spring context wires it. */
    @BeforeClass
    public static void wireGlobalization() {
        // Wicket 1.2's models fail to attach with debug logging on (unconfigured log4j logs all)
        Logger.getLogger("wicket").setLevel(Level.INFO);
        // The context is created only to wire globalization and is not kept.
        new ClassPathXmlApplicationContext(
            "com/ibm/ws/fabric/support/webapp/g11n/spring/webapp-globalization.xml");
    }

    @Before
    public void startPage() {
        // Each test gets a new tester and a freshly rendered page, so a page-size change in one
        // test does not carry over to the other.
        tester = new WicketTester();
        // the column headers come from the application's properties
        tester.getResourceSettings().addStringResourceLoader(
            new ClassStringResourceLoader(tester, ExamplePage.class));
        final List people = new ArrayList();
        // Capitals and lower case alternate, so a case-sensitive sort would put every capitalized
        // name first. Ages follow list position: index 0 gets 20 and index 6 gets 26.
        String[] names = {"Bob", "carol", "alice", "Dave", "eve", "Frank", "gina"};
        for (int i = 0; i < names.length; i++) {
            people.add(new Person(names[i], 20 + i));
        }
        // The tester builds the page through this source. The list is final so the anonymous class
        // can capture it.
        tester.startPage(new ITestPageSource() {
            public Page getTestPage() {
                return new ExamplePage(people);
            }
        });
        tester.assertRenderedPage(ExamplePage.class);
    }

    private String page() {
        return tester.getServletResponse().getDocument();
    }

    /**
     * Finds each text as whole element content ('>text<') and requires each to appear after the
     * one before. indexOf gives -1 for a missing text, and -1 is not greater than the starting -1,
     * so a missing first text fails too.
     */
    private void assertOrder(String... texts) {
        int at = -1;
        for (String text : texts) {
            int next = page().indexOf(">" + text + "<");
            assertTrue(text + " after " + Arrays.toString(texts), next > at);
            at = next;
        }
    }

    @Test
    public void rendersTheTableSortedForReadersWithItsControls() {
        tester.assertContains("<th[^>]*>.*Name");
        // The row count comes from the "rows" resource filled in with 7.
        tester.assertContains("7 rows");
        tester.assertContains("Show");
        tester.assertContains("rows per page");
        tester.assertContains("summary=\"People and their ages\"");
        tester.assertContains("<input[^>]*type=\"password\"");
        // case does not decide the order, as it would with String.compareTo
        assertOrder("alice", "Bob", "carol", "Dave", "eve", "Frank", "gina");
    }

    @Test
    public void pageSizeChoiceAndPagingBars() {
        FormTester form = tester.newFormTester("form");
        // With 5 rows a page, the sorted order ends the first page at eve, the fifth name, and
        // starts the second at Frank.
        form.select("people:ifDisplayPageSizeControl:selectPageSize", 0); // 5 rows a page
        form.submit();
        assertTrue(page().contains(">eve<"));
        assertTrue(!page().contains(">Frank<"));

        // The next link inside the paging bar with id tablePages2. The second page holds Frank and
        // gina and no longer shows alice.
        tester.clickLink("form:people:ifDisplayPagingCopy:tablePages2:next");
        assertTrue(page().contains(">Frank<"));
        assertTrue(page().contains(">gina<"));
        assertTrue(!page().contains(">alice<"));
        // Splitting on the id prefix gives one more piece than there are matches, so exactly two
        // paging-bar elements must be rendered.
        assertEquals(2, page().split("id=\"people-tablePages").length - 1);
    }
}
