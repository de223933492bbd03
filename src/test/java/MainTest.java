/*
 * Runs the compiled Main program as a child process for each scenario, writes scripted console
 * input to it and checks the merged console output. Before each test, copyBuild mirrors
 * target/classes into a fresh temporary directory. Every play call in one test then shares
 * whatever the program changed there. play uses that copy as the classpath and a second temporary
 * directory as the working directory.
 */
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Main ends with System.exit, so each run starts the built program in its own JVM,
// on a copy of target/classes that it may write its state into.
class MainTest {
    // A code whose digit parse overflows int to -1.
    private static final String DEBUG_CODE = "4294967295\n";

    @TempDir
    Path classes;
    @TempDir
    Path work;

    @BeforeEach
    void copyBuild() throws IOException {
        // Resolved against the test JVM's working directory, so tests must run from the project
        // root after a build.
        Path built = Path.of("target", "classes");
        try (Stream<Path> files = Files.walk(built)) {
            // Files.walk lists a directory before its contents, so each folder exists before its
            // files are copied in. The root maps onto the empty classes directory, which
            // REPLACE_EXISTING allows.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, classes.resolve(built.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private String play(String input) throws Exception {
        // Launches the same Java installation that runs the tests.
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classes.toString(), "Main").directory(work.toFile()).redirectErrorStream(true).start();
        // Closing stdin gives the program end of input once the script runs out. The empty script
        // used later hits end of input at once.
        try (OutputStream stdin = process.getOutputStream()) {
            stdin.write(input.getBytes());
        }
        // Draining output before waiting keeps the child from blocking on a full pipe.
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        return output;
    }

    @Test
    void wrongCodeOffersRetryUntilGivenUp() throws Exception {
        // Wrong code, retry with Yes, wrong again, then give up with no.
        String output = play("123\nYes\n456\nno\n");
        assertTrue(output.contains("Do You Want To Try Again or Give Up(Yes/No)\nOkay,Here You Go.\nEnter registration code: "), output);
        assertTrue(output.endsWith("Thanks For Participating.Remember Comeback Is Always Greater Than Setback\n"), output);
    }

    @Test
    void solvedVaultYieldsFlagAndEarnsTheHint() throws Exception {
        String flag = Files.readString(classes.resolve("asset.txt")).strip();
        String output = play(DEBUG_CODE + "1\nap-mumbai-1\n");
        assertTrue(output.contains("Debug mode activated!"), output);
        assertTrue(output.contains("The chamber yields its secrets:\n" + flag + "\n"), output);

        // Same copy as the solving run, so choice 2 now finds the hint already earned.
        output = play(DEBUG_CODE + "2\n");
        assertTrue(output.contains("Too Much Curious Mate!!!"), output);
        assertFalse(output.contains("Your Were Warned"), output);
    }

    @Test
    void sanctumWithoutHintDeletesTheFlagForLaterRuns() throws Exception {
        assertTrue(play(DEBUG_CODE + "2\n").contains("You Breached Sanctum.Your Were Warned."));

        // A fresh start on the altered copy prints only the deletion notice.
        String output = play("");
        assertTrue(output.equals("You Breached the Sanctum.Flag Has Been Deleted.\n"), output);
    }

    @Test
    void wrongAnswerOrChoiceIsRefused() throws Exception {
        // After a wrong answer the program asks for the code again, so 123 fails and no ends the
        // run.
        String output = play(DEBUG_CODE + "1\neu-paris-1\n123\nno\n");
        assertTrue(output.contains("Incorrrect.Come On.Its Not That Hard.SHOw it tDAN\nEnter registration code: "
                + "Do You Want To Try Again or Give Up(Yes/No)\nThanks For Participating."), output);
        assertFalse(output.contains("The chamber yields"), output);

        output = play(DEBUG_CODE + "3\n");
        assertTrue(output.contains("Invalid choice. The fortress walls shift, blocking your path."), output);
        // Non-numeric input is refused the same way as an out-of-range number.
        output = play(DEBUG_CODE + "abc\n");
        assertTrue(output.contains("Invalid choice. The fortress walls shift, blocking your path."), output);
    }
}
