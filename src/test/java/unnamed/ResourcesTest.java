package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** Resources: every level loads by the game's own loading path; text wrapping; an unknown id. */
public class ResourcesTest {
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Midlet.start();
    }

    /* loads a level as the level map does (phase 1, steps 1..7) and checks what play needs */
    static void load(int mode, int level) {
        Game.gameMode = mode;
        Game.level = level;
        Game.loadPhase = 1;
        Game.state = 1;
        Game.loadStep = 0;
        for (int i = 0; i < 40 && Game.state == 1; i++) {
            Midlet.frames(1, 50);
        }
        String what = "mode " + mode + " level " + level;
        assertEquals(what, 9, Game.state);
        // one frame of the briefing over the loaded scene
        Midlet.frames(1, 50);
        GameScreen play = game.play;
        assertNotNull(what, play.player);
        assertTrue(what, play.enemies != null && play.enemies.length > 0);
        for (int i = 0; i < play.enemies.length; i++) {
            assertNotNull(what, play.enemies[i]);
        }
        assertNotNull(what, play.menuAnimator);
        assertTrue(what, play.tiles != null && play.tiles.length > 0);
        assertTrue(what, play.effects != null && play.effects.length > 0);
    }

    @Test
    public void everyLevelAndTheEndlessGameLoad() {
        Midlet.toMainMenu();
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(Game.SCENE_PLAY, GameApp.sceneId);
        // step 4 only prints an index error; catch it here
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            for (int level = 0; level < 12; level++) {
                load(0, level);
            }
            load(1, 0);
        } finally {
            System.setOut(out);
            Game.gameMode = 0;
            Game.level = 0;
        }
        assertFalse(printed.toString(), printed.toString().contains("ArrayEx"));
    }

    @Test
    public void textIsWrappedToTheWidth() {
        BitmapFont font = GameApp.font;
        font.setStyle(GameApp.textStyle);
        String text = "Drive down the long road and survive every level, catch the falling items "
                + "and Supercalifragilisticexpialidocious\nNext paragraph here";
        int width = 100;
        TextBlock block = new TextBlock();
        block.wrap(font, text, width);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < block.lines.length; i++) {
            String line = block.lines[i];
            assertTrue(line, font.stringWidth(line) <= width);
            if (line.startsWith("Next")) {
                // the line before the '\n' ends with its last word (or piece of it)
                assertTrue(block.lines[i - 1].endsWith("ous"));
            }
            joined.append(line);
        }
        assertTrue(block.lines[block.lines.length - 1].endsWith("here"));
        // no character is lost, only the blanks and the break
        assertEquals(text.replace(" ", "").replace("\n", ""), joined.toString().replace(" ", ""));
        assertEquals(block.lines.length * font.getHeight(), block.getHeight());
    }

    @Test
    public void anUnknownIdIsRefused() {
        try {
            Assets.getImage(12345);
            fail();
        } catch (IllegalArgumentException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().indexOf("12345") >= 0);
        } finally {
            Assets.finishLoading();
        }
    }
}
