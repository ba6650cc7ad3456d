/*
 * Starts the app on the stand-in phone (Phone) and reads the user's lines from standard input;
 * see README.md. Run by stubs/start.
 */
package phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs as a Robolectric JUnit test; main passes an optional launch link and exits 1 on failure,
 * and the test prints the screen after each non-blank input line, carrying on past failed
 * commands.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("phone.link", args[0]);
        }
        org.junit.runner.Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Phone phone = new Phone(System.getProperty("backend.data", "stubs/backend/data.json"));
        phone.launch(System.getProperty("phone.link"));
        System.out.print(phone.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                System.out.print(phone.run(line));
            } catch (Exception e) {
                System.out.println("could not: " + e);
            }
            System.out.flush();
        }
        phone.shutdown();
    }
}
