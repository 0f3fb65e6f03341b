package unnamed;

/**
 * Tuning constants of the boss levels: the level-11 hit point, the boss health meters,
 * the muzzle positions of the level-7 sweeper and the level-11 spread shooter, and the
 * spread shooter's turn timer. Positions are pixels relative to the boss's rect.x/rect.y
 * (for a 240x320 screen; boss frames are taken to be about 64x56).
 */
public class CollisionTuning {
    /**
     * Level 11: the boss is hit where a shot crosses the point (x + offsetX, y + offsetY),
     * the middle of its lower part. The same pair is the boss's bounds size on that level.
     */
    public static final int offsetX = 32;
    public static final int offsetY = 48;

    /** Meter colours: white frame, dark track, red fill (the HUD's health colours). */
    public static final int meterBorderColor = 0xFFFFFF;
    public static final int meterBackColor = 0x141414;
    public static final int meterFillColor = 0xE21818;

    /*
     * Meter layout, drawn just left of the boss: the fill area starts 2 px inside the frame
     * and is range px tall (health * unit px filled); a small plus sits below it. So the width
     * is 7 (a 3 px fill and plus) and the height is range + 8.
     */

    /** Level 3 (two bosses with 8 health each): 8 * 3 = 24. */
    public static final int playerMeterUnit = 3;
    public static final int playerMeterRange = 24;
    public static final int playerMeterWidth = 7;
    public static final int playerMeterHeight = playerMeterRange + 8;

    /** Level 7 (boss with 16 health): 16 * 2 = 32. */
    public static final int leftMeterUnit = 2;
    public static final int leftMeterRange = 32;
    public static final int leftMeterWidth = 7;
    public static final int leftMeterHeight = leftMeterRange + 8;

    /** Level 11 (boss with 22 health): 22 * 2 = 44. */
    public static final int rightMeterUnit = 2;
    public static final int rightMeterRange = 44;
    public static final int rightMeterWidth = 7;
    public static final int rightMeterHeight = rightMeterRange + 8;
    /**
     * The level-11 boss roams up to 30 px past either screen edge, so its meter is moved
     * from the left of its rect to just inside it: 2 px in from the left, 4 px down.
     */
    public static final int rightMeterOffsetX = rightMeterWidth + 2;
    public static final int rightMeterOffsetY = 4;

    /** Level 7 sweeper: three muzzles left to right along the bottom of the boss. */
    public static final int sweepMuzzle1X = 8;
    public static final int sweepMuzzle1Y = 40;
    public static final int sweepMuzzle2X = 28;
    public static final int sweepMuzzle2Y = 44;
    public static final int sweepMuzzle3X = 48;
    public static final int sweepMuzzle3Y = 40;

    /** Level 11 spread shooter: a muzzle on each side. */
    public static final int spreadMuzzleLeftX = 8;
    public static final int spreadMuzzleLeftY = 48;
    public static final int spreadMuzzleRightX = 52;
    public static final int spreadMuzzleRightY = 48;

    /** ms between expiries of the spread shooter's turn timer (it turns every second expiry). */
    public static final int spreadTurnInterval = 4000;
}
