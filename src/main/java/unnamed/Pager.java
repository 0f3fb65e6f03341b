package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A scrollable text (the help page): the text wrapped to the screen width less the menu
 * margins, shown a fixed number of lines at a time from a top line that scroll moves.
 */
public class Pager {
    /** True once the last line is visible (also when there is no text). */
    public static boolean finished = true;

    public TextBlock block = new TextBlock();
    /* first visible line and the number of lines shown */
    public int top;
    public int lines;

    /** Wraps text in the text style to Game.width - 2 * Overlay.margin and shows lines lines. */
    public void setText(String text, int lines) {
        BitmapFont font = GameApp.font;
        int old = font.getStyle();
        font.setStyle(GameApp.textStyle);
        block.wrap(font, text, Game.width - (Overlay.margin << 1));
        font.setStyle(old);
        this.lines = lines < 1 ? 1 : lines;
        top = 0;
        update();
    }

    /** Moves the text by one line (up shows earlier lines), within the text. */
    public void scroll(boolean up) {
        if (up) {
            if (top > 0) {
                --top;
            }
        } else if (top + lines < block.getLineCount()) {
            ++top;
        }
        update();
    }

    /** Paints the visible lines, left-aligned, top-left at (x, y), in the current colour; a
     * small mark in the right margin shows that more text lies above or below. */
    public void paint(Graphics g, int x, int y) {
        block.paintLines(g, top, lines, x, y, Graphics.LEFT);
        int h = block.getLineHeight();
        int ax = x + block.width + 6;
        if (top > 0) {
            g.fillTriangle(ax, y, ax - 3, y + 4, ax + 3, y + 4);
        }
        if (!finished) {
            int by = y + lines * h - 1;
            g.fillTriangle(ax, by, ax - 3, by - 4, ax + 3, by - 4);
        }
    }

    void update() {
        finished = top + lines >= block.getLineCount();
    }
}
