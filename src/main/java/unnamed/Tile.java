package unnamed;

/**
 * One centre tile or road cell: its rectangle, image type and state.
 */
public class Tile {
    public final Rect bounds = new Rect();
    public final Rect rect = bounds;
    public int type;
    public int state;

    /** Called before the tile is discarded. */
    public void release() {
        state = 0;
    }
}
