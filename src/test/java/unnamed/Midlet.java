package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Test helper: starts main.GameMIDlet once in MicroEmulator's headless host with a 240x320 device,
 * stops its frame thread, and then drives the canvas by keys and frames of a fixed length.
 */
public class Midlet {
    public static Game game;
    public static Graphics graphics;

    public static synchronized Game start() throws Exception {
        if (game == null) {
            System.setProperty("java.awt.headless", "true");
            org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "240", "320", "main.GameMIDlet" });
            for (int i = 0; i < 200 && (Game.instance == null || Game.instance.thread == null); i++) {
                Thread.sleep(50);
            }
            game = Game.instance;
            game.stop();
            game.thread.join();
            // let a paint that the host queued before the stop run out before the tests paint
            final Object done = new Object();
            synchronized (done) {
                javax.microedition.lcdui.Display.getDisplay(game.midlet).callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                done.wait(2000);
            }
            graphics = Image.createImage(Game.width, Game.height).getGraphics();
        }
        return game;
    }

    /* runs n frames of ms milliseconds each */
    public static void frames(int n, int ms) {
        for (int i = 0; i < n; i++) {
            Game.timer.last = System.currentTimeMillis() - ms;
            game.paint(graphics);
        }
    }

    /* presses and releases a device key, then runs one frame */
    public static void press(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
        frames(1, 50);
    }

    /* leaves whatever screen is current for the main menu, cursor on the first entry */
    public static void toMainMenu() {
        Game.menuIndex = 0;
        if (GameApp.sceneId != Game.SCENE_MENU) {
            game.screen.goToScreen(Game.SCENE_MENU, true);
        }
        frames(1, 50);
    }

    /* from the main menu into play: the staged game at level, or (endless) the endless game */
    public static GameScreen play(boolean endless, int level) {
        toMainMenu();
        if (endless) {
            press(key(Game.DOWN));
        }
        Game.selectedStage = level;
        press(key(Game.FIRE));
        press(key(Game.FIRE));
        if (!endless) {
            press(key(Game.FIRE));
        }
        frames(30, 50);
        org.junit.Assert.assertEquals(9, Game.state);
        press(key(Game.FIRE));
        org.junit.Assert.assertEquals(3, Game.state);
        return game.play;
    }

    public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public static int key(int gameAction) {
        return game.getKeyCode(gameAction);
    }

    public static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT;
}
