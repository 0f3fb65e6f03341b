package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The in-game (pause) menu drawn over the frozen scene: a set of pages (Page), each either a
 * list of entries, a scrolling text (the help pager) or a short prompt, plus the shared text
 * layout statics that GameScreen uses for every wrapped text block.
 *
 * GameScreen.setScreen builds a page with setupScreen/setCommands, keyPressed moves the cursor,
 * handleAction/pollTransition ask where confirm/back lead, and paintFrame calls paint in state 2.
 */
public class Overlay {
    /** Left and right inset of wrapped texts (they are wrapped to Game.width - 2 * margin). */
    public static int margin = 16;
    /** Height of the text block laid out last (GameScreen sets it after each wrap). */
    public static int textHeight;
    /** Top of the text block laid out last (GameScreen sets it after each wrap). */
    public static int textY;

    /** Colour of the bar behind the selected entry (the loading bar's fill colour). */
    static final int ACCENT = 0xC88964;
    /** Rows and pages allocated before setGrid is called. */
    static final int DEFAULT_ROWS = 8;
    static final int DEFAULT_PAGES = 4;
    static final int DEFAULT_PADDING = 4;
    /** Rows of the shading buffer drawn per drawRGB call. */
    static final int SHADE_BAND = 16;

    /** The pages, indexed by page number. */
    public Page[] pages;
    /** The rows of the current list page, as given by setCommands. */
    public Item[] items;
    /** The area the menu may use: centred above the soft-key bar, inset by margin - padding. */
    public Rect frame;
    /** Page whose commands items[] holds (-1 = none yet). */
    public int commandPage = -1;
    /** First visible entry of the list. */
    public int scroll;
    /** Space inside panels, between rows and around texts. */
    public int padding = DEFAULT_PADDING;
    /** Darkening of the frozen scene, in sixteenths (0 = none, 16 = black). */
    public int shade;

    Game game;
    int[] shadeRow;
    int shadeAlpha = -1;

    public Overlay(Game game) {
        this.game = game;
        frame = new Rect();
        setGrid(DEFAULT_ROWS, DEFAULT_PAGES);
        layout();
    }

    /** Allocates `rows` list rows and `pageCount` empty pages (GameScreen: 7 rows, 4 pages). */
    public void setGrid(int rows, int pageCount) {
        items = new Item[rows > 0 ? rows : 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = new Item();
        }
        pages = new Page[pageCount > 0 ? pageCount : 1];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = new Page();
        }
        commandPage = -1;
        scroll = 0;
    }

    /** Sets how much the frozen scene is darkened, in sixteenths (0 = not at all). */
    public void setBackground(int shade) {
        this.shade = shade < 0 ? 0 : shade;
    }

    /** Sets the first visible list entry (paint moves it again to keep the cursor in view). */
    public void setScroll(int row) {
        scroll = row < 0 ? 0 : row;
    }

    /** Sets the space inside the panels and lays the frame out again. */
    public void setPadding(int padding) {
        this.padding = padding < 0 ? 0 : padding;
        layout();
    }

    /**
     * Sets up page `page`. cmds: text ids of the list entries; targets: page each entry leads to
     * (-1 none); titleId: title text (-1 none); textId: a body text the menu wraps and centres
     * itself (-1 none); count: number of entries (0 = text page); initial: entry to select (-1 =
     * keep the cursor); backPage: page the back key returns to (-1 = back does nothing);
     * leftSoftId / rightSoftId: soft-key labels (-1 none).
     */
    public void setupScreen(int page, int[] cmds, int[] targets, int titleId, int textId, int count,
            int initial, int backPage, int leftSoftId, int rightSoftId) {
        Page p = ensurePage(page);
        if (cmds == null || count < 0) {
            count = 0;
        }
        if (cmds != null && count > cmds.length) {
            count = cmds.length;
        }
        p.count = count;
        p.labels = null;
        p.targets = null;
        if (count > 0) {
            p.labels = new int[count];
            p.targets = new int[count];
            for (int i = 0; i < count; i++) {
                p.labels[i] = cmds[i];
                p.targets[i] = (targets != null && i < targets.length) ? targets[i] : -1;
            }
        }
        p.titleId = titleId;
        p.textId = textId;
        p.backPage = backPage;
        p.leftSoftId = leftSoftId;
        p.rightSoftId = rightSoftId;
        if (initial >= 0) {
            p.selected = initial;
        }
        clampSelection(p);
        if (textId >= 0) {
            // The same layout GameScreen makes by hand for its prompts: centred in the frame.
            GameApp.font.setStyle(GameApp.textStyle);
            GameApp.textBlock.wrap(GameApp.font, GameApp.texts.get(textId), Game.width - (margin << 1));
            textHeight = GameApp.textBlock.getHeight();
            textY = frame.y + ((frame.height - textHeight) >> 1);
        }
    }

    /** Fills items[] with the command codes of page `page`'s rows; rows past count become -1. */
    public void setCommands(int page, int[] cmds, int count) {
        Page p = ensurePage(page);
        if (cmds == null || count < 0) {
            count = 0;
        }
        if (cmds != null && count > cmds.length) {
            count = cmds.length;
        }
        if (count > items.length) {
            Item[] grown = new Item[count];
            System.arraycopy(items, 0, grown, 0, items.length);
            for (int i = items.length; i < count; i++) {
                grown[i] = new Item();
            }
            items = grown;
        }
        for (int i = 0; i < items.length; i++) {
            items[i].command = i < count ? cmds[i] : -1;
        }
        commandPage = page;
        if (p.selected >= count) {
            p.selected = count > 0 ? count - 1 : 0;
        }
    }

    /** True when the selected entry of a list page leads to another page. */
    public boolean isConfirmed(int page) {
        Page p = pageAt(page);
        return p != null && p.selectedTarget() >= 0;
    }

    /** The page the selected entry leads to (-1 when it leads nowhere). */
    public int getNextScreen(int page) {
        Page p = pageAt(page);
        return p == null ? -1 : p.selectedTarget();
    }

    /** True when the page has a page to go back to. */
    public boolean isCancelled(int page) {
        Page p = pageAt(page);
        return p != null && p.backPage >= 0;
    }

    /** The page the back key returns to (-1 = none). */
    public int getPreviousScreen(int page) {
        Page p = pageAt(page);
        return p == null ? -1 : p.backPage;
    }

    /** Moves the cursor of a list page one entry up, wrapping to the last. */
    public void moveUp(int page) {
        Page p = pageAt(page);
        if (p != null && p.isList()) {
            p.selected = p.selected <= 0 ? p.count - 1 : p.selected - 1;
        }
    }

    /** Moves the cursor of a list page one entry down, wrapping to the first. */
    public void moveDown(int page) {
        Page p = pageAt(page);
        if (p != null && p.isList()) {
            p.selected = p.selected >= p.count - 1 ? 0 : p.selected + 1;
        }
    }

    /** Paints page `page` over the scene already on g: shade, panel, content, soft keys. */
    public void paint(Graphics g, int page) {
        Page p = pageAt(page);
        if (p == null) {
            return;
        }
        g.setClip(0, 0, Game.width, Game.height);
        paintShade(g);
        if (p.isList()) {
            paintList(g, p);
        } else if (p.titleId >= 0 && p.textId < 0) {
            paintPager(g, p);
        } else {
            paintPrompt(g, p);
        }
        // true: the labels swap sides with the keys when Game.flipped, as everywhere in GameScreen
        game.paintSoftKeys(p.leftSoftId, p.rightSoftId, g, true);
        GameApp.font.setStyle(GameApp.textStyle);
    }

    /** List page: a panel fitted to the title and the visible entries, centred in the frame. */
    void paintList(Graphics g, Page p) {
        int titleH = 0;
        if (p.titleId >= 0) {
            GameApp.font.setStyle(GameApp.titleStyle);
            titleH = GameApp.font.getHeight() + padding;
        }
        GameApp.font.setStyle(GameApp.textStyle);
        int rowH = GameApp.font.getHeight() + padding;
        int visible = (frame.height - (padding << 1) - titleH) / rowH;
        if (visible < 1) {
            visible = 1;
        }
        if (visible > p.count) {
            visible = p.count;
        }
        // keep the cursor in view
        if (p.selected < scroll) {
            scroll = p.selected;
        }
        if (p.selected >= scroll + visible) {
            scroll = p.selected - visible + 1;
        }
        if (scroll > p.count - visible) {
            scroll = p.count - visible;
        }
        if (scroll < 0) {
            scroll = 0;
        }
        int h = titleH + visible * rowH + (padding << 1);
        int y = frame.y + ((frame.height - h) >> 1);
        int cx = frame.x + (frame.width >> 1);
        int ink = contrast(Game.backgroundColor);
        game.fillPanel(g, frame.x, y, frame.width, h, Game.backgroundColor);
        int top = y + padding;
        if (titleH > 0) {
            GameApp.font.setStyle(GameApp.titleStyle);
            g.setColor(ink);
            GameApp.font.drawString(g, GameApp.texts.get(p.titleId), cx, top, Graphics.TOP | Graphics.HCENTER);
            top += titleH;
            GameApp.font.setStyle(GameApp.textStyle);
        }
        for (int i = 0; i < visible; i++) {
            int e = scroll + i;
            int ry = top + i * rowH;
            if (e == p.selected) {
                g.setColor(ACCENT);
                g.fillRect(frame.x + padding, ry, frame.width - (padding << 1), rowH);
                g.setColor(contrast(ACCENT));
            } else {
                g.setColor(ink);
            }
            if (p.labels[e] >= 0) {
                GameApp.font.drawString(g, GameApp.texts.get(p.labels[e]), cx, ry + (padding >> 1),
                        Graphics.TOP | Graphics.HCENTER);
            }
        }
        // arrows when entries are hidden above or below
        int a = padding > 2 ? padding : 3;
        int ax = frame.x + frame.width - (padding << 1) - a;
        g.setColor(ink);
        if (scroll > 0) {
            g.fillTriangle(ax, top - 1, ax - a, top + a - 1, ax + a, top + a - 1);
        }
        if (scroll + visible < p.count) {
            int by = top + visible * rowH;
            g.fillTriangle(ax, by + 1, ax - a, by - a + 1, ax + a, by - a + 1);
        }
    }

    /** Titled text page (help): the whole frame, title on top, the pager's lines below it. */
    void paintPager(Graphics g, Page p) {
        int ink = contrast(Game.backgroundColor);
        game.fillPanel(g, frame.x, frame.y, frame.width, frame.height, Game.backgroundColor);
        GameApp.font.setStyle(GameApp.titleStyle);
        int titleH = GameApp.font.getHeight();
        // GameScreen sized the pager to frame.height - 2 * barHeight, so the title may use one
        // bar height (more if the title font is taller; the spare bar at the bottom absorbs it).
        int head = titleH + (padding << 1);
        if (head < Game.barHeight) {
            head = Game.barHeight;
        }
        g.setColor(ink);
        GameApp.font.drawString(g, GameApp.texts.get(p.titleId), frame.x + (frame.width >> 1),
                frame.y + ((head - titleH) >> 1), Graphics.TOP | Graphics.HCENTER);
        if (head - titleH >= 4) {
            int ly = frame.y + head - 2;
            g.drawLine(frame.x + padding, ly, frame.x + frame.width - padding - 1, ly);
        }
        GameApp.font.setStyle(GameApp.textStyle);
        g.setColor(ink);
        GameApp.pager.paint(g, margin, frame.y + head);
    }

    /** Prompt page: the text block GameScreen (or setupScreen) laid out at textY, in a panel. */
    void paintPrompt(Graphics g, Page p) {
        int ink = contrast(Game.backgroundColor);
        int titleH = 0;
        if (p.titleId >= 0) {
            GameApp.font.setStyle(GameApp.titleStyle);
            titleH = GameApp.font.getHeight() + padding;
        }
        int y = textY - padding - titleH;
        game.fillPanel(g, frame.x, y, frame.width, textHeight + (padding << 1) + titleH, Game.backgroundColor);
        g.setColor(ink);
        if (titleH > 0) {
            GameApp.font.drawString(g, GameApp.texts.get(p.titleId), frame.x + (frame.width >> 1),
                    y + padding, Graphics.TOP | Graphics.HCENTER);
        }
        GameApp.font.setStyle(GameApp.textStyle);
        // as GameScreen paints its wrapped blocks: left edge at margin, lines centred
        GameApp.textBlock.paint(g, margin, textY, Graphics.TOP | Graphics.HCENTER);
    }

    /** Darkens the whole screen by shade/16 with a translucent black band. */
    void paintShade(Graphics g) {
        if (shade <= 0 || Game.width <= 0 || Game.height <= 0) {
            return;
        }
        int alpha = shade >= 16 ? 255 : shade << 4;
        int w = Game.width;
        if (shadeRow == null || shadeRow.length != w * SHADE_BAND || shadeAlpha != alpha) {
            shadeRow = new int[w * SHADE_BAND];
            int argb = alpha << 24;
            for (int i = 0; i < shadeRow.length; i++) {
                shadeRow[i] = argb;
            }
            shadeAlpha = alpha;
        }
        for (int y = 0; y < Game.height; y += SHADE_BAND) {
            int h = Game.height - y < SHADE_BAND ? Game.height - y : SHADE_BAND;
            g.drawRGB(shadeRow, 0, w, 0, y, w, h, true);
        }
    }

    /** Frame: inset by margin - padding on every side, above the soft-key bar. */
    void layout() {
        int inset = margin - padding;
        if (inset < 0) {
            inset = 0;
        }
        int w = Game.width - (inset << 1);
        int h = Game.height - Game.barHeight - (inset << 1);
        frame.set(inset, inset, w < 0 ? 0 : w, h < 0 ? 0 : h);
    }

    /** Black or white, whichever reads better on the given colour. */
    static int contrast(int color) {
        int r = (color >> 16) & 0xFF;
        int gr = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return r * 299 + gr * 587 + b * 114 >= 128000 ? 0x000000 : 0xFFFFFF;
    }

    void clampSelection(Page p) {
        if (p.selected >= p.count) {
            p.selected = p.count > 0 ? p.count - 1 : 0;
        }
        if (p.selected < 0) {
            p.selected = 0;
        }
    }

    Page pageAt(int page) {
        return page >= 0 && page < pages.length ? pages[page] : null;
    }

    /** The page with this number, growing pages[] when it is past the grid. */
    Page ensurePage(int page) {
        if (page < 0) {
            throw new IllegalArgumentException("page " + page);
        }
        if (page >= pages.length) {
            Page[] grown = new Page[page + 1];
            System.arraycopy(pages, 0, grown, 0, pages.length);
            for (int i = pages.length; i < grown.length; i++) {
                grown[i] = new Page();
            }
            pages = grown;
        }
        return pages[page];
    }
}
