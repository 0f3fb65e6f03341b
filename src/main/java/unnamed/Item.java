package unnamed;

/**
 * One row of the in-game menu list: the command code the game acts on when the row is chosen.
 * -1 marks an empty row.
 */
public class Item {
    public int command = -1;
}
