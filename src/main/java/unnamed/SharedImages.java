package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The images of the screens around play, shared by every screen: the banner choice (state 14),
 * the level map (state 15) and the menu. The art is missing, so each is a flat placeholder of a
 * size that fits a 240x320 screen. GameScreen.unloadSharedImages drops some of them before a
 * level loads; load() makes again whichever are missing.
 */
public class SharedImages {
    /** The menu page the start scene opens on; GameScreen sets it to 0 when it leaves. */
    public static int page;

    /* state 14: full-screen backdrop, the three banners to choose from, the arrows beside them */
    public static Image background;
    public static Image[] banners;
    public static Image leftArrow, rightArrow;
    /* state 15: the map (drawn top-centre over the whole screen, since that state does not
       clear it; Colors.levelPositions lie on it), the mark on a cleared level, the cursor */
    public static Image mapImage, clearedMark, cursorImage;
    /* menu: title, frame, button, and the level icon with its lock and star marks */
    public static Image titleImage, frameImage, buttonImage, levelIconImage, lockImage, starImage;

    static final int BACKDROP = 0xC8D8E8, BANNER = 0x3060E0, ARROW = 0x404040, MAP = 0x9CB87A,
            MARK = 0xF0C020, CURSOR = 0xE03030, MENU = 0x6A5ACD, BUTTON = 0x8878E0, ICON = 0xB0A0F0,
            LOCK = 0x505050;

    /** Makes every image that is not loaded (the ones unloadSharedImages dropped, or all). */
    public static void load() {
        if (background == null) {
            background = Assets.placeholder(240, 320, BACKDROP);
        }
        if (banners == null) {
            banners = new Image[3];
        }
        // 120x160 banners, bottom at 5/6 of the height; the player's colour, darker per choice
        for (int i = 0; i < banners.length; ++i) {
            if (banners[i] == null) {
                banners[i] = Assets.placeholder(120, 160, Assets.shade(BANNER, 6 - i, 6));
            }
        }
        if (leftArrow == null) {
            leftArrow = Assets.placeholder(Colors.arrowWidth, 24, ARROW);
        }
        if (rightArrow == null) {
            rightArrow = Assets.placeholder(Colors.arrowWidth, 24, ARROW);
        }
        if (mapImage == null) {
            mapImage = Assets.placeholder(240, 320, MAP);
        }
        if (clearedMark == null) {
            clearedMark = Assets.placeholder(16, 16, MARK);
        }
        if (cursorImage == null) {
            cursorImage = Assets.placeholder(20, 20, CURSOR);
        }
        if (titleImage == null) {
            titleImage = Assets.placeholder(200, 60, MENU);
        }
        if (frameImage == null) {
            frameImage = Assets.placeholder(200, 160, Assets.shade(MENU, 4, 3));
        }
        if (buttonImage == null) {
            buttonImage = Assets.placeholder(160, 24, BUTTON);
        }
        if (levelIconImage == null) {
            levelIconImage = Assets.placeholder(32, 32, ICON);
        }
        if (lockImage == null) {
            lockImage = Assets.placeholder(16, 16, LOCK);
        }
        if (starImage == null) {
            starImage = Assets.placeholder(12, 12, MARK);
        }
        // the images are made: drop the loader's batch cache
        Assets.finishLoading();
    }
}
