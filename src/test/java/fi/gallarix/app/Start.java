package fi.gallarix.app;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The start: launches the app under Robolectric as Android does, passes the page calls in the file named by the
 * system property "calls" (one JSON message a line) through the bridge and prints every reply and event the bridge
 * sends back to the page. Run with: mvn -q test -Dtest=Start -Dcalls=examples/page-calls.jsonl
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start();
        try {
            Page page = Page.launch();
            int printed = 0;
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                if (line.isBlank()) continue;
                System.out.println("page> " + line);
                page.post(line);
                for (; printed < page.sent.size(); printed++) System.out.println("app>  " + page.sent.get(printed));
            }
        } finally {
            backend.stop();
        }
    }
}
