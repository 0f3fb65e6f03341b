package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen canvas and the game's global state. A frame thread repaints it at a steady rate
 * and each paint runs one frame of the current screen; keys are translated to the game's own
 * codes before the screen gets them.
 */
public class Game extends Canvas implements Runnable {
    /* scene ids handed to goToScreen and kept in GameApp.sceneId */
    public static final int SCENE_MENU = 1;
    public static final int SCENE_PLAY = 2;
    public static final int SCENE_END = 3;
    /* target time of one frame in ms */
    public static final int FRAME_TIME = 50;

    /* canvas size, set once at start under every name the screens read */
    public static int width, height, X, Y, screenWidth, screenHeight;
    public static int state;
    public static int level;
    public static int gameMode;
    public static int phase;
    public static int loadStep;
    public static int loadPhase;
    public static int menuIndex;
    public static int selectedStage;
    public static int secondaryStage;
    public static boolean specialStage;
    public static int maxLevel;
    public static boolean cleared;
    public static boolean noticePending;
    public static int score;
    public static boolean levelEnded;
    public static boolean keepLayout;
    public static boolean altHelp;
    public static boolean flipped;
    public static boolean wideMargin;
    /* the pause menu's sound item: 10 switches sound off, 11 switches it on */
    public static int soundCommand = 10;
    public static int lineHeight;
    public static int padding = 6;
    public static int barHeight;
    public static int backgroundColor = 0xF7EFDE;
    public static int primaryColor;
    public static int secondaryColor;
    public static Image softKeyImage;
    public static ScoreBoard scoreBoard;
    public static Clock timer = new Clock();
    public static Game instance;

    public Submitter submitter = new Submitter();
    public main.GameMIDlet midlet;
    public BaseScreen screen;
    public GameScreen play;
    public Thread thread;
    public volatile boolean running;
    /* the reentry flag of the pending scene switch */
    public boolean reentry;

    public Game(main.GameMIDlet midlet) {
        this.midlet = midlet;
        instance = this;
        setFullScreenMode(true);
        width = X = screenWidth = getWidth();
        height = Y = screenHeight = getHeight();
        lineHeight = GameApp.font.getHeight();
        barHeight = lineHeight + 4;
        soundCommand = GameApp.soundOn ? 10 : 11;
        softKeyImage = Image.createImage(barHeight << 1, barHeight);
        Graphics g = softKeyImage.getGraphics();
        g.setColor(0x404040);
        g.fillRect(0, 0, barHeight << 1, barHeight);
        scoreBoard = new ScoreBoard();
    }

    public void start() {
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            if (screen.settings.active || GameApp.sceneId != sceneOf(screen)) {
                repaint();
                serviceRepaints();
            }
            long rest = FRAME_TIME - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(rest > 5 ? rest : 5);
            }
            catch (InterruptedException ex) {
                running = false;
            }
        }
    }

    public int sceneOf(BaseScreen s) {
        return s == play ? SCENE_PLAY : ((MenuScreen)s).scene;
    }

    /* makes scene id current; reentry goes to the entered screen's enterMenu */
    public void showScene(int id, boolean reentry) {
        GameApp.sceneId = id;
        if (id == SCENE_PLAY) {
            if (play == null) {
                play = new GameScreen();
            }
            screen = play;
        }
        else {
            screen = new MenuScreen(id);
        }
        timer.reset();
        screen.enterMenu(reentry);
    }

    protected void paint(Graphics g) {
        if (GameApp.sceneId != sceneOf(screen)) {
            showScene(GameApp.sceneId, reentry);
        }
        screen.paintFrame(g);
    }

    /* the game's key code of a device key: 27 and 29 soft keys, 16..25 digits, 3 '#', 10 '*', else the game action */
    public int translateKey(int keyCode) {
        if (keyCode == -6) {
            return flipped ? 29 : 27;
        }
        if (keyCode == -7) {
            return flipped ? 27 : 29;
        }
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_POUND || keyCode == KEY_STAR) {
            return keyCode - 32;
        }
        try {
            int action = getGameAction(keyCode);
            if (action == UP || action == DOWN || action == LEFT || action == RIGHT || action == FIRE) {
                return action;
            }
        }
        catch (IllegalArgumentException ex) {
            System.out.println("key " + keyCode);
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        int key = translateKey(keyCode);
        if (key != 0) {
            screen.keyPressed(key);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = translateKey(keyCode);
        if (key != 0 && screen == play) {
            play.keyReleased(key);
        }
    }

    protected void hideNotify() {
        pause();
    }

    /* an interruption during play opens the in-game menu */
    public void pause() {
        if (screen == play) {
            play.enterMenu(true);
        }
    }

    /* a text panel filled with color and edged in black */
    public void fillPanel(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
        g.setColor(0);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /* the labels of the soft keys 27 and 29 at the bottom corners; id -1 draws none. With followFlip the labels swap sides when the keys do */
    public void paintSoftKeys(int leftId, int rightId, Graphics g, boolean followFlip) {
        if (followFlip && flipped) {
            int id = leftId;
            leftId = rightId;
            rightId = id;
        }
        GameApp.font.setStyle(GameApp.textStyle);
        if (leftId != -1) {
            String text = GameApp.texts.get(leftId);
            fillPanel(g, 0, height - barHeight, GameApp.font.stringWidth(text) + (padding << 1), barHeight, backgroundColor);
            GameApp.font.drawString(g, text, padding, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (rightId != -1) {
            String text = GameApp.texts.get(rightId);
            int w = GameApp.font.stringWidth(text) + (padding << 1);
            fillPanel(g, width - w, height - barHeight, w, barHeight, backgroundColor);
            GameApp.font.drawString(g, text, width - padding, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
