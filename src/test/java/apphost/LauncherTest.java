package apphost;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The program's start, as the README runs it, on a database in memory.
 */
public class LauncherTest {

    @Test
    public void loadsTheExampleAndPrintsTheVersion() throws Exception {
        System.setProperty("derby.stream.error.file", "target/derby.log");
        System.setProperty("apphost.db.path", "memory:launcher");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Launcher.main(new String[] {"stubs/src/main/resources/apphost/example.owl",
                "stubs/src/main/resources/apphost/example-catalog.owl"});
        } finally {
            System.setOut(out);
            System.clearProperty("apphost.db.path");
        }
        // the catalog ontology's 15 files and the catalog's own 3 come first; the model store counts the things
        assertTrue(printed.toString(), printed.toString().contains("Current version: 20"));
        assertTrue(printed.toString(), printed.toString().contains(
            "http://www.webifysolutions.com/2005/10/catalog/service#Application: 1"));
    }
}
