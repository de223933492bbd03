/*
 * Runs a one-shot console puzzle whose progress is kept in classpath resource files between runs.
 * At startup it reads corruption_state.txt, and if that reads "corrupted" it only prints a
 * message. Otherwise it loops asking for a code until the code parses to -1, which opens a two-way
 * menu. Choice 1 asks a question, and a correct answer prints asset.txt's first line and writes
 * "1" into hint.txt. Choice 2 reads hint.txt: if it is still empty, "corrupted" is written into
 * corruption_state.txt, which blocks later runs, so choice 1 has to succeed first.
 */
import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;
import java.util.Scanner;

public class Main {
    public static void main(String[] args) throws IOException {
        boolean flagDeleted = false;
        // If the resource is missing, requireNonNull throws a NullPointerException, which this
        // catch for IOException does not handle.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(Objects.requireNonNull(Main.class.getResourceAsStream("/corruption_state.txt"))));
        ) {
            String state = reader.readLine();
            // Only the first line counts, and it must match exactly, so an empty file or any other
            // text leaves the game playable.
            if ("corrupted".equals(state)) {
                flagDeleted = true;
            }
        } catch (IOException e) {
            System.out.println("Error reading flag file: " + e.getMessage());
        }

        if (!flagDeleted) {
            boolean playing = true;
            Scanner scanner = new Scanner(System.in);
            while (playing) {
                System.out.print("Enter registration code: ");

                String code = scanner.nextLine();

                int product = 0;
                // Builds the number one decimal digit at a time, for example "12" gives 0*10+1=1
                // and then 1*10+2=12, with int overflow wrapping silently.
                for (int i = 0; i < code.length(); i++) {
                    product *= 10;
                    product += (code.charAt(i) - '0');
                }

                // Only reachable through int overflow (or non-digit characters) in the parse above
                if (product == -1) {
                    System.out.println("Debug mode activated!");
                    System.out.println("You've breached the fortress's defenses. Choose your path wisely:");
                    System.out.println("[1] Breach the Archive Vault");
                    System.out.println("[2] Infiltrate the Developer's Sanctum");

                    // A token that is not an integer is left unread and becomes 0, which sends
                    // control to the default branch and ends the program.
                    int firstChoice = scanner.hasNextInt() ? scanner.nextInt() : 0;
                    switch (firstChoice) {
                        case 1 -> {
                            System.out.println("Solve The Following And Get The Flag");
                            System.out.println("Find the Cloud Region Corresponding To Following Fingerprint: ");
                            System.out.println("20:e5:ba:71:ef:bf:97:82:a2:ce:50:33:6c:74:55:f0");
                            String answer = scanner.next();
                            // Discards the rest of the answer line so that the next nextLine
                            // prompt does not read a leftover empty line.
                            scanner.nextLine();
                            System.out.println(answer);
                            if(Objects.equals(answer, "ap-mumbai-1")){
                                try (BufferedReader reader = new BufferedReader(
                                        new InputStreamReader(Objects.requireNonNull(Main.class.getResourceAsStream("/asset.txt"))))) {
                                    System.out.println("The chamber yields its secrets:\n" + reader.readLine());
                                } catch (IOException e) {
                                    System.out.println("Error reading flag file: " + e.getMessage());
                                }
                                // Writes through the resource's file-system path, so the change is
                                // seen by the hint.txt check in choice 2 on this or a later run.
                                FileWriter writer = new FileWriter(Objects.requireNonNull(Main.class.getResource("/hint.txt")).getPath());
                                writer.write("1");
                                writer.close();
                                System.exit(0);
                            }
                            else {
                                System.out.println("Incorrrect.Come On.Its Not That Hard.SHOw it tDAN");
                            }
                        }
                        case 2 -> {
                            String state = null;
                            try (BufferedReader reader = new BufferedReader(
                                    new InputStreamReader(Objects.requireNonNull(Main.class.getResourceAsStream("/hint.txt"))))) {
                                state = reader.readLine();
                            } catch (IOException e) {
                                System.out.println("Error reading flag file: " + e.getMessage());
                            }
                            // readLine returns null only when hint.txt has no content, meaning
                            // choice 1 has never succeeded.
                            if (state == null) {
                                System.out.println("You Breached Sanctum.Your Were Warned.");
                                FileWriter writer = new FileWriter(Objects.requireNonNull(Main.class.getResource("/corruption_state.txt")).getPath());
                                writer.write("corrupted");
                                writer.close();
                                System.exit(0);
                            } else {
                                System.out.println("Too Much Curious Mate!!!Curiosity Is What Takes Us Ahead.\nHere Is A Hint: ");
                            }
                            // Both outcomes of this branch end the program here.
                            System.exit(0);
                        }
                        default -> {
                            System.out.println("Invalid choice. The fortress walls shift, blocking your path.");
                            System.exit(0);
                        }
                    }
                } else {
                    System.out.println("Do You Want To Try Again or Give Up(Yes/No)");
                    String Retry = scanner.nextLine();
                    // Only "No" or "no" ends the game, and any other reply, including "NO", loops
                    // back to the code prompt.
                    if(Objects.equals(Retry, "No") || Objects.equals(Retry, "no")){
                        playing=false;
                        System.out.println("Thanks For Participating.Remember Comeback Is Always Greater Than Setback");
                        System.exit(0);
                    }
                    else{
                        System.out.println("Okay,Here You Go.");
                    }
                }
            }
        } else {
            System.out.println("You Breached the Sanctum.Flag Has Been Deleted.");
        }
    }
}
