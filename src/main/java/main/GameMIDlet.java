package main;

import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.Game;
import unnamed.GameApp;

/**
 * The MIDlet: makes the application object and the canvas, shows the main menu and runs the frame
 * loop. Application properties: Score-Submit-URL (where scores are sent) and Quit-Key-Enabled
 * ("true" lets the '*' key finish a level).
 */
public class GameMIDlet extends MIDlet {
    public static boolean quitKeyEnabled;
    public Game game;

    protected void startApp() {
        if (game == null) {
            quitKeyEnabled = "true".equals(property("Quit-Key-Enabled"));
            Config.submitTarget = property("Score-Submit-URL");
            new GameApp();
            game = new Game(this);
            game.showScene(Game.SCENE_MENU, false);
            javax.microedition.lcdui.Display.getDisplay(this).setCurrent(game);
        }
        game.start();
    }

    /* an application property, or the system property of that name, or "" */
    public String property(String name) {
        String value = getAppProperty(name);
        if (value == null) {
            value = System.getProperty(name);
        }
        return value == null ? "" : value;
    }

    /* pausing during play opens the in-game menu */
    protected void pauseApp() {
        game.stop();
        game.pause();
    }

    protected void destroyApp(boolean unconditional) {
        game.stop();
        GameApp.stopSound();
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
