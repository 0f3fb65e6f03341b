package unnamed;

/** One row of the in-game menu list: the command the game acts on when the row is chosen, -1 for none. */
public class Item {
    public int command;
}
