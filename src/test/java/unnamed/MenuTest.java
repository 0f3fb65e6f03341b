package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The in-game menu (state 2): each entry chosen with the down key and confirmed with the left soft key. */
public class MenuTest {
    static Game game;

    @BeforeClass
    public static void start() throws Exception {
        game = Midlet.start();
    }

    /* starts level 0 of the staged game, plays a little, and opens the menu with the left soft key */
    static void openMenu() {
        Midlet.play(false, 0);
        Midlet.frames(10, 50);
        Midlet.press(Midlet.LEFT_SOFT);
        assertEquals(2, Game.state);
        assertEquals(0, GameScreen.currentScreen);
    }

    /* moves the cursor down n entries and confirms with the left soft key */
    static void choose(int n) {
        for (int i = 0; i < n; i++) {
            Midlet.press(Midlet.key(Game.DOWN));
        }
        assertEquals(n, GameScreen.menu.pages[0].selected);
        Midlet.press(Midlet.LEFT_SOFT);
    }

    /* the sum of the colour channels of the image's pixel at (x, y) */
    static int brightness(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return ((rgb[0] >> 16) & 0xFF) + ((rgb[0] >> 8) & 0xFF) + (rgb[0] & 0xFF);
    }

    @Test
    public void frozenSceneShowsDimmedBehindTheMenu() {
        openMenu();
        Image screen = Image.createImage(Game.width, Game.height);
        game.play.paintScreen(screen.getGraphics());
        int scene = brightness(screen, Game.width >> 1, 20);
        game.play.paintFrame(screen.getGraphics());
        int dimmed = brightness(screen, Game.width >> 1, 20);
        assertTrue(scene + " -> " + dimmed, dimmed > 0 && dimmed < scene);
    }

    @Test
    public void resumeReturnsToPlay() {
        openMenu();
        assertEquals(24, GameScreen.menu.items[0].command);
        choose(0);
        assertEquals(3, Game.state);
    }

    @Test
    public void restartAsksThenReloadsTheLevelFromItsStart() {
        openMenu();
        assertTrue(game.play.distance > 0);
        choose(1);
        assertEquals(1, GameScreen.currentScreen);
        assertEquals(2, Game.state);
        game.keyPressed(Midlet.LEFT_SOFT);
        game.keyReleased(Midlet.LEFT_SOFT);
        assertEquals(1, Game.state);
        assertEquals(2, Game.loadPhase);
        assertEquals(0, Game.loadStep);
        Midlet.frames(1, 50);
        // step 0 ran prepareLevel: the level's objects are gone, the frames kept
        assertNull(game.play.enemies);
        assertTrue(game.play.tileSprites != null);
        Midlet.frames(30, 50);
        assertEquals(9, Game.state);
        assertEquals(0, game.play.distance);
        assertTrue(game.play.enemies != null);
    }

    @Test
    public void soundEntrySwitchesSoundOffAndOn() {
        GameApp.soundOn = true;
        Game.soundCommand = 10;
        openMenu();
        choose(2);
        assertFalse(GameApp.soundOn);
        assertEquals(0, GameScreen.currentScreen);
        assertEquals(2, GameScreen.menu.pages[0].selected);
        assertEquals(11, GameScreen.menu.pages[0].labels[2]);
        assertEquals(11, GameScreen.menu.items[2].command);
        Midlet.press(Midlet.LEFT_SOFT);
        assertTrue(GameApp.soundOn);
        assertEquals(10, GameScreen.menu.items[2].command);
    }

    @Test
    public void helpScrollsAndGoesBack() {
        openMenu();
        choose(3);
        assertEquals(2, GameScreen.currentScreen);
        // on 240x320 the whole help fits, so down has nothing to scroll
        assertTrue(Pager.finished);
        Midlet.press(Midlet.key(Game.DOWN));
        assertEquals(0, GameApp.pager.top);
        // as on a smaller screen: fewer lines than the text has
        GameApp.pager.lines = 5;
        Midlet.press(Midlet.key(Game.DOWN));
        assertEquals(1, GameApp.pager.top);
        Midlet.press(Midlet.key(Game.UP));
        assertEquals(0, GameApp.pager.top);
        Midlet.press(Midlet.RIGHT_SOFT);
        assertEquals(0, GameScreen.currentScreen);
        assertEquals(2, Game.state);
    }

    @Test
    public void mainMenuEntryAsksThenLeavesForTheMenuScene() {
        openMenu();
        choose(4);
        assertEquals(3, GameScreen.currentScreen);
        Midlet.press(Midlet.RIGHT_SOFT);
        // "no" goes back to the list with the cursor kept
        assertEquals(0, GameScreen.currentScreen);
        assertEquals(4, GameScreen.menu.pages[0].selected);
        Midlet.press(Midlet.LEFT_SOFT);
        Midlet.press(Midlet.LEFT_SOFT);
        assertEquals(Game.SCENE_MENU, GameApp.sceneId);
        assertTrue(game.screen instanceof MenuScreen);
    }
}
