/*
 * Runs TestSchemaQualifier.main while capturing standard output. It checks that the first printed
 * line is the unchanged SQL and the second is the same SQL with W_CDBUSER before each table.
 */
package com.ibm.tyto.jdbc.dao;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * TestSchemaQualifier.main prints its SQL as given, then qualified with its schema.
 */
public class TestSchemaQualifierTest {

    @Test
    public void printsTheQualifiedSql() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            TestSchemaQualifier.main(new String[0]);
        } finally {
            // Restores the real output stream even if main throws, so later tests still print
            // normally.
            System.setOut(out);
            // Ensures no value of this property outlives the test.
            System.clearProperty("db.repository.schema_name");
        }
        // Splitting on an optional carriage return accepts both Windows and Unix line endings.
        String[] lines = printed.toString().split("\\r?\\n");
        assertEquals(TestSchemaQualifier.sql, lines[0]);
        assertEquals("select a.obj_id, b.pred_id from W_CDBUSER.w_statement a,  "
            + "W_CDBUSER.w_statement b where a.subj_id=b.subj_id", lines[1]);
    }
}
