package unnamed;

/**
 * Resource ids not written as literals (id = group << 10 | index).
 */
public class LevelAssets {
    /** Animator of player set 0 (group 22, index 0); its frames are 22529. */
    public static final int playerAnimatorId = 22 << 10;
}
