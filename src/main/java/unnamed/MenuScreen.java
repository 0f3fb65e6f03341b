package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The scenes around the game screen: scene 1, the main menu (new game, endless game, exit), and
 * scene 3, the ending after the last level, which goes on to that level's tally.
 */
public class MenuScreen extends BaseScreen {
    /* main menu entries: string id and the game mode each starts, -1 for exit */
    public static final int[] ENTRIES = { 5, 6, 8 };
    public static final int[] MODES = { 0, 1, -1 };
    public int scene;

    public MenuScreen(int scene) {
        this.scene = scene;
        settings.active = true;
    }

    /* the cursor is Game.menuIndex, which the game screen clears before it leaves here */
    public void enterMenu(boolean reentry) {
        if (Game.menuIndex < 0 || Game.menuIndex >= ENTRIES.length) {
            Game.menuIndex = 0;
        }
    }

    public void keyPressed(int key) {
        if (scene == Game.SCENE_END) {
            if (key == 8 || key == 21 || key == 27) {
                // the last level's tally and its record check follow the ending
                Game.state = 5;
                goToScreen(Game.SCENE_PLAY, true);
            }
            return;
        }
        switch (key) {
            case 1:
            case 18:
                Game.menuIndex = (Game.menuIndex + ENTRIES.length - 1) % ENTRIES.length;
                break;
            case 6:
            case 24:
                Game.menuIndex = (Game.menuIndex + 1) % ENTRIES.length;
                break;
            case 8:
            case 21:
            case 27:
                if (MODES[Game.menuIndex] < 0) {
                    owner.midlet.exit();
                    break;
                }
                Game.gameMode = MODES[Game.menuIndex];
                Game.score = 0;
                SharedImages.load();
                Game.state = 14;
                goToScreen(Game.SCENE_PLAY, false);
                break;
        }
    }

    public void paintFrame(Graphics g) {
        g.setClip(0, 0, Game.width, Game.height);
        g.setColor(0xACACAC);
        g.fillRect(0, 0, Game.width, Game.height);
        GameApp.font.setStyle(GameApp.titleStyle);
        if (scene == Game.SCENE_END) {
            GameApp.textBlock.wrap(GameApp.font, GameApp.texts.get(9), Game.width - (Overlay.margin << 1));
            int y = (Game.height - GameApp.textBlock.getHeight()) >> 1;
            owner.fillPanel(g, 0, y - Game.padding, Game.width, GameApp.textBlock.getHeight() + (Game.padding << 1), Game.backgroundColor);
            GameApp.textBlock.paint(g, Overlay.margin, y, Graphics.TOP | Graphics.HCENTER);
            owner.paintSoftKeys(43, -1, g, true);
            return;
        }
        GameApp.font.drawString(g, GameApp.texts.get(4), Game.width >> 1, Game.height >> 2, Graphics.TOP | Graphics.HCENTER);
        GameApp.font.setStyle(GameApp.textStyle);
        int rowHeight = Game.lineHeight + (Game.padding << 1);
        int top = (Game.height - rowHeight * ENTRIES.length) >> 1;
        for (int i = 0; i < ENTRIES.length; ++i) {
            int y = top + i * rowHeight;
            if (i == Game.menuIndex) {
                owner.fillPanel(g, Game.width >> 3, y, Game.width - (Game.width >> 2), rowHeight, Game.backgroundColor);
            }
            GameApp.font.drawString(g, GameApp.texts.get(ENTRIES[i]), Game.width >> 1, y + Game.padding, Graphics.TOP | Graphics.HCENTER);
        }
        owner.paintSoftKeys(43, -1, g, true);
    }
}
