package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * A text wrapped into lines of at most a given width: words move to the next line, '\n' breaks
 * a line, a word wider than the width is cut. It keeps the font style it was wrapped with and
 * paints in it.
 *
 * paint(g, x, y, anchor) places the block as the screens lay it out: x is the left edge of the
 * wrap width and each line is aligned in that width by LEFT, HCENTER or RIGHT; y is the block's
 * TOP, VCENTER (middle) or BOTTOM.
 */
public class TextBlock {
    public String[] lines = new String[0];
    /* the wrap width, and the font and style the lines were measured with */
    public int width;
    public BitmapFont font;
    public int style;

    /** Wraps text (null is empty) to width pixels in the font's current style. */
    public void wrap(BitmapFont font, String text, int width) {
        this.font = font;
        this.style = font.getStyle();
        this.width = width;
        Vector out = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            wrapParagraph(text.substring(start, end < 0 ? text.length() : end), out);
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        lines = new String[out.size()];
        out.copyInto(lines);
    }

    /* breaks one paragraph (no '\n') into lines; an empty paragraph gives one empty line */
    void wrapParagraph(String p, Vector out) {
        int n = p.length();
        int i = 0;
        String line = "";
        while (i < n) {
            while (i < n && p.charAt(i) == ' ') {
                ++i;
            }
            if (i == n) {
                break;
            }
            int end = p.indexOf(' ', i);
            if (end < 0) {
                end = n;
            }
            String word = p.substring(i, end);
            i = end;
            String joined = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(joined) <= width) {
                line = joined;
                continue;
            }
            if (line.length() > 0) {
                out.addElement(line);
            }
            // a word wider than the whole width is cut where it no longer fits
            while (font.stringWidth(word) > width && word.length() > 1) {
                int k = 1;
                while (k < word.length() && font.stringWidth(word.substring(0, k + 1)) <= width) {
                    ++k;
                }
                out.addElement(word.substring(0, k));
                word = word.substring(k);
            }
            line = word;
        }
        out.addElement(line);
    }

    /** Number of lines. */
    public int getLineCount() {
        return lines.length;
    }

    /** Line height of the style the block was wrapped in. */
    public int getLineHeight() {
        if (font == null) {
            return 0;
        }
        int old = font.getStyle();
        font.setStyle(style);
        int h = font.getHeight();
        font.setStyle(old);
        return h;
    }

    /** Height of all lines. */
    public int getHeight() {
        return lines.length * getLineHeight();
    }

    /** Paints the whole block; see the class comment for x, y and anchor. */
    public void paint(Graphics g, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getHeight();
        }
        paintLines(g, 0, lines.length, x, y, anchor);
    }

    /** Paints count lines from line first, the first one's top at y, aligned as in paint. */
    public void paintLines(Graphics g, int first, int count, int x, int y, int anchor) {
        if (font == null) {
            return;
        }
        int old = font.getStyle();
        font.setStyle(style);
        int h = font.getHeight();
        int end = Math.min(first + count, lines.length);
        for (int i = Math.max(first, 0); i < end; ++i) {
            int lx = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                lx = x + (width >> 1);
            } else if ((anchor & Graphics.RIGHT) != 0) {
                lx = x + width;
            }
            font.drawString(g, lines[i], lx, y, Graphics.TOP | (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)));
            y += h;
        }
        font.setStyle(old);
    }
}
