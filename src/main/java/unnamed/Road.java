package unnamed;

/**
 * One road row: a left and a right cell.
 */
public class Road {
    public Tile left = new Tile();
    public Tile right = new Tile();

    /** Releases both cells and drops them. */
    public void release() {
        left.release();
        right.release();
        left = null;
        right = null;
    }
}
