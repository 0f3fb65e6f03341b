package unnamed;

/**
 * Layout of the level-11 boss arena on a 240x320 screen.
 */
public class Layout {
    /** y of the level-11 boss: below the HUD, well above the player. */
    public static final int groundY = 48;
    /** The arena the boss roams: the screen below groundY, widened by the 30 px it may pass either edge. */
    public static final int arenaX = -30;
    public static final int arenaY = groundY;
    public static final int arenaWidth = 240 + 60;
    public static final int arenaHeight = 320 - groundY;
}
