package unnamed;

/**
 * One road row: a left and a right cell.
 */
public class Road {
    public Tile left = new Tile();
    public Tile right = new Tile();

    public Road() {
    }

    /** Releases both cells and drops them. */
    public void release() {
        if (left != null) {
            left.release();
            left = null;
        }
        if (right != null) {
            right.release();
            right = null;
        }
    }
}
