package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One animation frame: a region of an image.
 */
public class Sprite {
    /** Flag for paint: mirrored horizontally (the MIDP Sprite.TRANS_MIRROR value). */
    public static final int MIRROR = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;

    public Image image;
    /** Top-left corner of the region in the image. */
    public int x;
    public int y;
    /** Frame size. */
    public int width;
    public int height;

    public Sprite(Image image, int x, int y, int width, int height) {
        this.image = image;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Draws the frame with its top-left at (x, y). With flags == MIRROR (2) the frame is
     * mirrored horizontally and x is its right edge, so it fills the same rectangle as
     * an unmirrored frame drawn at x - width.
     */
    public void paint(Graphics g, int x, int y, int flags) {
        boolean mirror = flags == MIRROR;
        g.drawRegion(image, this.x, this.y, width, height,
                mirror ? MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE,
                x, y, mirror ? Graphics.TOP | Graphics.RIGHT : Graphics.TOP | Graphics.LEFT);
    }
}
