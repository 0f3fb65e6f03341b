/*
 * Checks the key translation and walks the staged game from the main menu into play and back. Both
 * tests use the one game instance set in start(). The flow test presses keys and runs frames in
 * the order the game needs: banner choice (14), level map (15), loading (1), briefing (9), play
 * (3).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start: main menu, banner choice, level map, loading, briefing, play, and back to the menu. */
public class StartTest {
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Midlet.start();
    }

    @Test
    public void keysAreTranslatedToTheGameCodes() {
        // The left soft key maps to 27 and the right one to 29; the digits 0 and 9 map to 16 and
        // 25.
        assertEquals(27, game.translateKey(Midlet.LEFT_SOFT));
        assertEquals(29, game.translateKey(Midlet.RIGHT_SOFT));
        assertEquals(16, game.translateKey(Game.KEY_NUM0));
        assertEquals(25, game.translateKey(Game.KEY_NUM9));
        assertEquals(3, game.translateKey(Game.KEY_POUND));
        assertEquals(10, game.translateKey(Game.KEY_STAR));
        assertEquals(Game.LEFT, game.translateKey(Midlet.key(Game.LEFT)));
        assertEquals(Game.FIRE, game.translateKey(Midlet.key(Game.FIRE)));
        // With flipped set, the left soft key returns the right soft key's code; the flag is reset
        // so other tests see the normal mapping.
        Game.flipped = true;
        assertEquals(29, game.translateKey(Midlet.LEFT_SOFT));
        Game.flipped = false;
    }

    @Test
    public void stagedGameRunsFromTheMenuIntoPlayAndBack() {
        Midlet.toMainMenu();
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(Game.SCENE_PLAY, GameApp.sceneId);
        assertEquals(14, Game.state);
        assertEquals(0, Game.gameMode);
        int banner = GameScreen.bannerIndex;
        Midlet.press(Midlet.key(Game.RIGHT));
        // RIGHT steps the banner index forward modulo 3, and releasing the key leaves neither held
        // flag set.
        assertEquals((banner + 1) % 3, GameScreen.bannerIndex);
        assertFalse(GameScreen.leftHeld || GameScreen.rightHeld);
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(15, Game.state);
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(1, Game.state);
        // Thirty frames are enough for loading to reach the briefing (state 9).
        Midlet.frames(30, 50);
        assertEquals(9, Game.state);
        Midlet.press(Midlet.key(Game.FIRE));
        assertEquals(3, Game.state);
        int x = game.play.player.bounds.x;
        // Holds LEFT for ten frames, so the player must end left of where it started.
        game.keyPressed(Midlet.key(Game.LEFT));
        Midlet.frames(10, 50);
        game.keyReleased(Midlet.key(Game.LEFT));
        assertTrue(game.play.player.bounds.x < x);
        // The left soft key leaves play for state 2.
        Midlet.press(Midlet.LEFT_SOFT);
        assertEquals(2, Game.state);
    }
}
