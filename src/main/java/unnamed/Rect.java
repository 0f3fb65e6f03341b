package unnamed;

/**
 * A plain rectangle: position and size in pixels.
 */
public class Rect {
    public int x;
    public int y;
    public int width;
    public int height;

    /** Assigns all four values. */
    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
