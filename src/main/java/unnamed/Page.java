package unnamed;

/**
 * One page of the in-game menu (Overlay): its list entries and where each leads, its title,
 * its body text, the page that the back key returns to, its soft-key labels and the cursor.
 */
public class Page {
    /** Text ids of the list entries (null on pages without a list). */
    public int[] labels;
    /** Page each entry leads to; -1 = the entry leads nowhere (the game acts on it). */
    public int[] targets;
    /** Number of list entries; 0 = a text page. */
    public int count;
    /** Text id of the title (-1 = none). */
    public int titleId = -1;
    /** Text id of a body text the menu wraps itself (-1 = none; the game may wrap its own). */
    public int textId = -1;
    /** Page that the back key returns to (-1 = back does nothing). */
    public int backPage = -1;
    /** Text ids of the left / right soft-key labels (-1 = no label). */
    public int leftSoftId = -1;
    public int rightSoftId = -1;
    /** Index of the selected entry. */
    public int selected;

    /** Puts the cursor back on the first entry. */
    public void reset() {
        selected = 0;
    }

    /** Whether the page shows a list of entries. */
    public boolean isList() {
        return count > 0 && labels != null;
    }

    /** The page the selected entry leads to, or -1. */
    public int selectedTarget() {
        if (!isList() || targets == null || selected < 0 || selected >= count
                || selected >= targets.length) {
            return -1;
        }
        return targets[selected];
    }
}
