package unnamed;

/**
 * One page of the in-game menu (Overlay): its entries and where each leads, its title, the page
 * that the back key returns to, its soft-key labels and the cursor.
 */
public class Page {
    /** Text ids of the list entries and the page each leads to (-1: the game acts on it). */
    public int[] labels;
    public int[] targets;
    /** Number of list entries; 0 is a text page. */
    public int count;
    public int titleId;
    public int backPage;
    public int leftSoftId;
    public int rightSoftId;
    /** Index of the selected entry. */
    public int selected;

    public void reset() {
        selected = 0;
    }
}
