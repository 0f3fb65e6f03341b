package unnamed;

import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * The application object: the text tools, the string table, the frame time, the scene switch and
 * the sound. One instance is made by the MIDlet at start; the rest is static so that every screen
 * reaches it.
 */
public class GameApp {
    public static GameApp instance;
    public static BitmapFont font;
    public static TextTable texts;
    public static TextBlock textBlock;
    public static Pager pager;
    /* styles handed to font.setStyle */
    public static int textStyle = 0;
    public static int titleStyle = 1;
    public static int largeStyle = 2;
    public static Sprite[] sharedSprites;
    public static boolean soundOn = true;
    /* the scene the canvas shows; Game switches to it when it changes */
    public static int sceneId = Game.SCENE_MENU;
    public static int startScene = Game.SCENE_PLAY;
    /* elapsed time of the current frame in ms */
    public static int frameTime;
    public static Player player;

    public GameApp() {
        instance = this;
        font = new BitmapFont();
        texts = new TextTable("/strings.txt");
        textBlock = new TextBlock();
        pager = new Pager();
    }

    /* plays sound 1 to 5 from its clip when sound is on; a sound that cannot play is skipped */
    public static void playSound(byte id) {
        if (!soundOn) {
            return;
        }
        stopSound();
        try {
            InputStream in = GameApp.class.getResourceAsStream("/sound" + id + ".wav");
            player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            player.start();
        }
        catch (Exception ex) {
            System.out.println("sound " + id + ": " + ex);
            player = null;
        }
    }

    public static void stopSound() {
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /* applies a change of soundOn */
    public static void updateSound() {
        if (!soundOn) {
            stopSound();
        }
    }
}
