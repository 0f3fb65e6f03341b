package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen shown on the canvas: it gets one paintFrame a frame while its settings are active, the
 * translated keys, and enterMenu when it becomes current (true on a return, false on a fresh entry).
 */
public abstract class BaseScreen {
    /** Per-screen settings; active screens are repainted every frame. */
    public static class Settings {
        public boolean active;
    }

    public Settings settings = new Settings();
    public Game owner = Game.instance;

    public Game getOwner() {
        return owner;
    }

    /* switches to scene id before the next frame; reentry is handed to its enterMenu */
    public void goToScreen(int id, boolean reentry) {
        owner.reentry = reentry;
        GameApp.sceneId = id;
    }

    public abstract void enterMenu(boolean reentry);

    public abstract void paintFrame(Graphics g);

    public abstract void keyPressed(int key);
}
