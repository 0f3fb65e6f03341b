package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text font, over the device fonts: style 0 small plain, 1 medium bold, 2 large bold.
 * Text is drawn in the current colour with a one-pixel outline in a contrasting colour (light
 * around dark text, dark around light text), so it reads on any background, also where a
 * screen filled its background in the text's own colour.
 */
public class BitmapFont {
    /* the device font of each style */
    public Font[] fonts;
    public int style;
    public Font font;
    /** Draw the contrasting outline. */
    public boolean outline = true;

    public BitmapFont() {
        fonts = new Font[] {
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM),
            Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE)
        };
        setStyle(0);
    }

    /** Selects style 0, 1 or 2 (others are taken as 0). */
    public void setStyle(int style) {
        if (style < 0 || style >= fonts.length) {
            style = 0;
        }
        this.style = style;
        font = fonts[style];
    }

    public int getStyle() {
        return style;
    }

    /** Line height of the current style. */
    public int getHeight() {
        return font.getHeight();
    }

    public int stringWidth(String s) {
        return s == null ? 0 : font.stringWidth(s);
    }

    /**
     * Draws s at (x, y) with an lcdui anchor (LEFT/HCENTER/RIGHT with TOP/BASELINE/BOTTOM;
     * VCENTER is also taken and centres the line's height on y). Colour and font of g are kept.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null || s.length() == 0) {
            return;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
            y -= font.getHeight() >> 1;
        }
        if ((anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) == 0) {
            anchor |= Graphics.LEFT;
        }
        if ((anchor & (Graphics.TOP | Graphics.BASELINE | Graphics.BOTTOM)) == 0) {
            anchor |= Graphics.TOP;
        }
        Font old = g.getFont();
        int color = g.getColor();
        g.setFont(font);
        if (outline) {
            g.setColor(contrast(color));
            g.drawString(s, x - 1, y, anchor);
            g.drawString(s, x + 1, y, anchor);
            g.drawString(s, x, y - 1, anchor);
            g.drawString(s, x, y + 1, anchor);
            g.setColor(color);
        }
        g.drawString(s, x, y, anchor);
        g.setFont(old);
    }

    /** White for dark colours, black for light ones. */
    public static int contrast(int color) {
        int r = (color >> 16) & 0xFF;
        int gr = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        return r * 299 + gr * 587 + b * 114 < 128000 ? 0xFFFFFF : 0x000000;
    }
}
