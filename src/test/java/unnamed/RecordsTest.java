/*
 * Exercises the score table, the multi-tap name entry, the score submission and the saved progress
 * through Game.scoreBoard. Most tests first call toPlayScene to bring the game to state 14. The
 * submission test starts stubs/ScoreServer.java as a child process on a free port, reads the URL
 * from its first output line and points Config.submitTarget at it. It then polls Config.statusFlag
 * for the answer. Every test that changes Config or Game progress puts it back in a finally block.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/** Records: the check against the table, the name entry, the submission and the saved progress. */
public class RecordsTest {
    /**
     * The running game shared by all tests, set once in start().
     */
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Midlet.start();
    }

    /* the game screen on the banner choice (state 14) of the staged game */
    static void toPlayScene() {
        // Goes through the main menu so every test starts from the same scene.
        Midlet.toMainMenu();
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(14, Game.state);
    }

    static void tap(int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            // Each press is a full press and release, so a repeated key counts as one more
            // multi-tap step.
            Midlet.press(keyCode);
        }
    }

    /* the submission's answer, waited for up to 5 s */
    static String answer() throws InterruptedException {
        // Up to 100 polls of 50 ms, i.e. 5 s; an empty flag means no answer yet.
        for (int i = 0; i < 100 && Config.statusFlag.length() == 0; i++) {
            Thread.sleep(50);
        }
        return Config.statusFlag;
    }

    @Test
    public void aFullTableTakesOnlyABetterTotal() {
        toPlayScene();
        Game.gameMode = 1;
        for (int i = 0; i < 5; i++) {
            // Five entries, 1000000 to 1000004, fill the table, so 999999 is below all of them and
            // 2000000 beats each one.
            Game.scoreBoard.applyChoice(1000000 + i);
        }
        assertFalse(Game.scoreBoard.checkChoice(999999, 1));
        assertTrue(Game.scoreBoard.checkChoice(2000000, 1));
        // the tally after a death: no record, confirm does nothing; a record opens the notice
        Game.state = 4;
        // choiceIndex holds the tally total that the check compares with the table.
        GameScreen.choiceIndex = 999999;
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(4, Game.state);
        GameScreen.choiceIndex = 2000000;
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(16, Game.state);
        assertTrue(Game.noticePending);
        // the notice painted in that frame: centred from the margin, each line fits inside both margins
        GameApp.font.setStyle(GameApp.textBlock.style);
        for (int i = 0; i < GameApp.textBlock.getLineCount(); i++) {
            String line = GameApp.textBlock.lines[i];
            assertTrue(line, GameApp.font.stringWidth(line) <= Game.width - 2 * Overlay.margin);
        }
        // Goes back to the staged mode for the tests that follow.
        Game.gameMode = 0;
    }

    @Test
    public void nameIsTypedByMultiTap() {
        toPlayScene();
        // An empty name, score 1234 and mode 0 open the notice (state 16); the left soft key then
        // opens name entry (state 6).
        Game.scoreBoard.startChoice("", 1234, 0);
        assertEquals(16, Game.state);
        Midlet.press(Midlet.LEFT_SOFT);
        assertEquals(6, Game.state);
        // an empty name cannot be taken
        Midlet.press(Midlet.LEFT_SOFT);
        assertEquals(6, Game.state);
        // Two quick presses of 2 step from A to B.
        tap(Game.KEY_NUM2, 2);
        assertEquals("B", Game.scoreBoard.name);
        // 6 three times gives O, 2 twice gives B, 9 once gives W: "BOBW".
        tap(Game.KEY_NUM6, 3);
        tap(Game.KEY_NUM2, 2);
        tap(Game.KEY_NUM9, 1);
        assertEquals("BOBW", Game.scoreBoard.name);
        // '#' deletes the pending letter
        tap(Game.KEY_POUND, 1);
        assertEquals("BOB", Game.scoreBoard.name);
        // A non-empty name confirms into state 10, keeping the name and the score.
        Midlet.press(Midlet.LEFT_SOFT);
        assertEquals(10, Game.state);
        assertEquals("BOB", Game.scoreBoard.name);
        assertEquals(1234, Game.scoreBoard.score);
    }

    @Test
    public void theSameKeyAfterASecondStartsANewLetter() throws Exception {
        toPlayScene();
        Game.scoreBoard.startChoice("", 1234, 0);
        Midlet.press(Midlet.LEFT_SOFT);
        tap(Game.KEY_NUM2, 1);
        // Over a second passes between the presses, so the second 2 starts a new A instead of
        // turning the first into B.
        Thread.sleep(1100);
        tap(Game.KEY_NUM2, 1);
        assertEquals("AA", Game.scoreBoard.name);
    }

    @Test
    public void scoreIsSubmittedToTheServer() throws Exception {
        // Port 0 makes the server pick a free port; stderr is merged so readLine sees any startup
        // error.
        Process server = new ProcessBuilder("java", "stubs/ScoreServer.java", "0")
                .directory(new File(System.getProperty("user.dir"))).redirectErrorStream(true).start();
        String target = Config.submitTarget;
        try {
            // Blocks until the server prints its first line.
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            assertTrue(line, line != null && line.startsWith("ScoreServer listening on "));
            // Keeps only the URL after the fixed prefix.
            String url = line.substring(line.indexOf("http://"));
            Config.submitTarget = url;
            toPlayScene();
            Game.scoreBoard.name = "ZED";
            Game.scoreBoard.score = 4321;
            Game.state = 10;
            Midlet.press(Midlet.LEFT_SOFT);
            // State 8 waits for the server's answer.
            assertEquals(8, Game.state);
            assertEquals("YES", answer());
            // A GET returns every stored score, one "name<TAB>score" line each.
            InputStream in = new URL(url).openStream();
            String list = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            assertTrue(list, list.contains("ZED\t4321\n"));
            // once sent, confirm leaves for the main menu
            Midlet.press(Midlet.LEFT_SOFT);
            assertEquals(Game.SCENE_MENU, GameApp.sceneId);
        } finally {
            // Restores the target, clears the flag and waits for the server to exit, so no process
            // outlives the test.
            Config.submitTarget = target;
            Config.statusFlag = "";
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void submissionWithoutAServerFails() throws Exception {
        String target = Config.submitTarget;
        // An empty target makes the submission fail with "NO".
        Config.submitTarget = "";
        try {
            toPlayScene();
            Game.state = 10;
            Midlet.press(Midlet.LEFT_SOFT);
            assertEquals(8, Game.state);
            assertEquals("NO", answer());
        } finally {
            Config.submitTarget = target;
            Config.statusFlag = "";
        }
    }

    @Test
    public void progressSurvivesARestart() {
        int max = Game.maxLevel;
        boolean cleared = Game.cleared;
        try {
            Game.maxLevel = 7;
            Game.cleared = true;
            // Saves 7 and true, then clears them, so the new ScoreBoard can only get them back
            // from storage.
            Game.scoreBoard.saveProgress();
            Game.maxLevel = 0;
            Game.cleared = false;
            new ScoreBoard();
            assertEquals(7, Game.maxLevel);
            assertTrue(Game.cleared);
        } finally {
            Game.maxLevel = max;
            Game.cleared = cleared;
            // Saves the restored values, so later runs start from the earlier progress.
            Game.scoreBoard.saveProgress();
        }
    }
}
