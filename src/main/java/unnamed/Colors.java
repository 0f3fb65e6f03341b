package unnamed;

/**
 * Layout values of the menu screens: the arrow beside the banner (state 14), the level-map
 * points (state 15) and the power-bar inset of the HUD.
 */
public class Colors {
    /** Width of SharedImages.rightArrow; the right arrow's left edge is placed this far in. */
    public static final int arrowWidth = 16;

    /**
     * Top-left screen points of the cleared marks and the cursor for levels 0..11 on the level
     * map (drawn top-centre, about 240x260): four rows of three, winding up from the bottom left.
     */
    public static final int[][] levelPositions = {
            {40, 210}, {112, 210}, {184, 210},
            {184, 150}, {112, 150}, {40, 150},
            {40, 90}, {112, 90}, {184, 90},
            {184, 30}, {112, 30}, {40, 30}
    };

    /** Pixels taken off the power bar's track and fill (track 52 px, full fill 48 px). */
    public static final int barInset = 2;
}
