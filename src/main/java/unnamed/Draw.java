package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Drawing helpers in the current colour that draw nothing for an empty size.
 */
public class Draw {

    /** Fills a rectangle; nothing is drawn when w or h is 0 or less. */
    public static void fillRect(Graphics g, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        g.fillRect(x, y, w, h);
    }

    /** Fills a rounded rectangle; nothing is drawn when w or h is 0 or less. */
    public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcW, int arcH) {
        if (w <= 0 || h <= 0) {
            return;
        }
        g.fillRoundRect(x, y, w, h, arcW, arcH);
    }
}
