package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The in-game (pause) menu drawn over the frozen scene: pages (Page) that are a list of entries,
 * the scrolling help text or a short prompt, and the text layout statics that GameScreen uses for
 * every wrapped text block. GameScreen.setScreen builds a page, keyPressed moves the cursor,
 * handleAction and pollTransition ask where confirm and back lead, and paintFrame paints it.
 */
public class Overlay {
    /** Left and right inset of wrapped texts (they are wrapped to Game.width - 2 * margin). */
    public static int margin = 16;
    /** Height and top of the text block laid out last. */
    public static int textHeight;
    public static int textY;
    /** Colour of the bar behind the selected entry. */
    public static final int ACCENT = 0xC88964;
    /** Rows of the shading band image. */
    public static final int SHADE_BAND = 16;

    public Page[] pages;
    /** The command codes of the list rows, as given by setCommands. */
    public Item[] items;
    /** The area the menu uses: above the soft-key bar, inset by margin - padding. */
    public Rect frame = new Rect();
    /** First list entry drawn. */
    public int scroll;
    /** Space inside panels, between rows and around texts. */
    public int padding;
    public Game game;
    /** A band of translucent black laid over the scene; its alpha is the background shade. */
    public Image shadeBand;

    public Overlay(Game game) {
        this.game = game;
    }

    /** rows list rows and pageCount empty pages */
    public void setGrid(int rows, int pageCount) {
        items = new Item[rows];
        for (int i = 0; i < rows; i++) {
            items[i] = new Item();
        }
        pages = new Page[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = new Page();
        }
    }

    /** Darkens the frozen scene by shade sixteenths. */
    public void setBackground(int shade) {
        int[] argb = new int[Game.width * SHADE_BAND];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = (shade << 4) << 24;
        }
        // an image, not drawRGB: drawImage blends alpha on every host (MicroEmulator's drawRGB
        // writes the pixels unblended, which blacks the scene out)
        shadeBand = Image.createRGBImage(argb, Game.width, SHADE_BAND, true);
    }

    public void setScroll(int row) {
        scroll = row;
    }

    /** Sets the space inside the panels and lays the frame out again. */
    public void setPadding(int padding) {
        this.padding = padding;
        int inset = margin - padding;
        frame.set(inset, inset, Game.width - (inset << 1), Game.height - Game.barHeight - (inset << 1));
    }

    /**
     * Sets up a page: the text ids of its entries and the page each leads to (-1: the game acts on
     * it), its title, its entry count (0: a text page), the page back returns to (-1: none) and
     * the soft-key labels. textId and initial are -1 in every call: no body text of the menu's
     * own, the cursor kept.
     */
    public void setupScreen(int page, int[] cmds, int[] targets, int titleId, int textId, int count,
            int initial, int backPage, int leftSoftId, int rightSoftId) {
        Page p = pages[page];
        p.labels = cmds;
        p.targets = targets;
        p.count = count;
        p.titleId = titleId;
        p.backPage = backPage;
        p.leftSoftId = leftSoftId;
        p.rightSoftId = rightSoftId;
    }

    /** Fills items[] with the command codes of the page's rows; the rest become -1. */
    public void setCommands(int page, int[] cmds, int count) {
        for (int i = 0; i < items.length; i++) {
            items[i].command = i < count ? cmds[i] : -1;
        }
    }

    /** True when the selected entry of a list page leads to another page. */
    public boolean isConfirmed(int page) {
        return getNextScreen(page) >= 0;
    }

    /** The page the selected entry leads to, -1 when it leads nowhere. */
    public int getNextScreen(int page) {
        Page p = pages[page];
        return p.count > 0 ? p.targets[p.selected] : -1;
    }

    public boolean isCancelled(int page) {
        return pages[page].backPage >= 0;
    }

    public int getPreviousScreen(int page) {
        return pages[page].backPage;
    }

    /** Moves the cursor of a list page one entry up, wrapping to the last. */
    public void moveUp(int page) {
        Page p = pages[page];
        if (p.count > 0) {
            p.selected = (p.selected + p.count - 1) % p.count;
        }
    }

    public void moveDown(int page) {
        Page p = pages[page];
        if (p.count > 0) {
            p.selected = (p.selected + 1) % p.count;
        }
    }

    /** Paints the page over the scene already on g: shade, panel, content, soft keys. */
    public void paint(Graphics g, int page) {
        Page p = pages[page];
        g.setClip(0, 0, Game.width, Game.height);
        for (int y = 0; y < Game.height; y += SHADE_BAND) {
            g.drawImage(shadeBand, 0, y, Graphics.TOP | Graphics.LEFT);
        }
        int ink = BitmapFont.contrast(Game.backgroundColor);
        int cx = frame.x + (frame.width >> 1);
        if (p.count > 0) {
            // list: a panel fitted to the entries, centred in the frame
            GameApp.font.setStyle(GameApp.textStyle);
            int rowH = GameApp.font.getHeight() + padding;
            int h = (p.count - scroll) * rowH + (padding << 1);
            int top = frame.y + ((frame.height - h) >> 1) + padding;
            game.fillPanel(g, frame.x, top - padding, frame.width, h, Game.backgroundColor);
            for (int e = scroll; e < p.count; e++) {
                int ry = top + (e - scroll) * rowH;
                g.setColor(ink);
                if (e == p.selected) {
                    g.setColor(ACCENT);
                    g.fillRect(frame.x + padding, ry, frame.width - (padding << 1), rowH);
                    g.setColor(BitmapFont.contrast(ACCENT));
                }
                GameApp.font.drawString(g, GameApp.texts.get(p.labels[e]), cx, ry + (padding >> 1), Graphics.TOP | Graphics.HCENTER);
            }
        } else if (p.titleId >= 0) {
            // help: the whole frame, the title, the pager's lines below it
            game.fillPanel(g, frame.x, frame.y, frame.width, frame.height, Game.backgroundColor);
            GameApp.font.setStyle(GameApp.titleStyle);
            g.setColor(ink);
            GameApp.font.drawString(g, GameApp.texts.get(p.titleId), cx, frame.y + padding, Graphics.TOP | Graphics.HCENTER);
            // the text starts below the title (GameScreen left two bar heights for title and edge)
            int head = Math.max(Game.barHeight, GameApp.font.getHeight() + (padding << 1));
            GameApp.font.setStyle(GameApp.textStyle);
            GameApp.pager.paint(g, margin, frame.y + head);
        } else {
            // prompt: the text block GameScreen laid out at textY, in a panel
            game.fillPanel(g, frame.x, textY - padding, frame.width, textHeight + (padding << 1), Game.backgroundColor);
            g.setColor(ink);
            GameApp.font.setStyle(GameApp.textStyle);
            GameApp.textBlock.paint(g, margin, textY, Graphics.TOP | Graphics.HCENTER);
        }
        game.paintSoftKeys(p.leftSoftId, p.rightSoftId, g, true);
    }
}
