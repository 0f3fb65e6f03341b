package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Game screen that loads and drops its images and animations on demand, and spawns enemies into
 * lanes for the current Main.levelIndex.
 */
public class GameScreen extends BaseCanvas {
    public int fieldImageWidth;
    public int fieldImageHeight;
    public AnimFrame[] menuFrames;
    public Animator menuAnimator;
    /**
     * Holds the numbers, counted from 1, of lanes not yet taken by an enemy.
     */
    public SlotQueue freeLanes;
    /**
     * x and width lay out the lanes; width is the width of a single lane.
     */
    public Rect laneArea;
    public Animator enemyAnimator;
    public AnimFrame[] effectFrames;
    public Animator effectAnimator;
    public AnimFrame[] explosionFrames;
    public Animator explosionAnimator;
    public Image fieldImage;
    public Image menuBackImage;
    public Image menuFrontImage;
    public Enemy[] enemies;
    /**
     * Indexed by enemy type id, like enemyHeights.
     */
    public int[] enemyWidths;
    public int[] enemyHeights;
    public AnimFrame[] playerFrames;
    public Animator playerAnimator;
    public static Image[] barIcons;
    public Image panelImage;
    public Image bottomFrameImage;
    public Image bottomOverlayImage;
    public AnimFrame[] ballLoaderFrames;
    public Animator ballLoader;
    public SpriteAnim ballLoaderSprite;
    public AnimFrame[] alertFrames;
    public Animator alertAnimator;
    public SpriteAnim alertSprite;
    public Image backgroundImage;
    public Image gunCenterImage;
    public Image gunRightImage;
    public Image gunLeftImage;
    public Rect bounds = new Rect();

    /**
     * Activates every inactive enemy slot. Each one gets a type from the current level's list, a
     * position, per-level stats from configureSprite, and its animation reset to the first frame
     * at the new position.
     */
    public void spawnEnemies() {
        // Nothing spawns while every lane is taken. Otherwise every inactive slot in enemies is
        // activated in this one call, not just one slot.
        if (!freeLanes.isEmpty()) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active) {
                    enemies[i].active = true;
                    enemies[i].timer = 0;
                    // Levels 3, 7 and 11 use one fixed type, and the rest draw at random from a
                    // per-level list. A level with no case keeps the type the slot had before.
                    switch (Main.levelIndex) {
                        case 0: {
                            byte[] enemyIds = {0, 6, 7};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 1: {
                            byte[] enemyIds = {0, 1, 6, 7};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 2: {
                            byte[] enemyIds = {4, 5};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 3:
                            enemies[i].hidden = false;
                            enemies[i].type = 8;
                            break;
                        case 4: {
                            byte[] enemyIds = {0, 6, 7, 1, 5};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 5: {
                            // Repeated ids weight the draw; 5 fills three of the seven entries
                            // here.
                            byte[] enemyIds = {0, 5, 6, 5, 7, 5, 3};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 6:
                        case 8:
                        case 10: {
                            byte[] enemyIds = {1, 5, 3};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 7:
                            enemies[i].type = 10;
                            break;
                        case 9: {
                            byte[] enemyIds = {0, 6, 5, 1, 7, 5, 3};
                            enemies[i].type = enemyIds[randomInRange(0, enemyIds.length - 1)];
                            break;
                        }
                        case 11:
                            enemies[i].type = 9;
                            break;
                        default:
                            break;
                    }

                    // Level 3 always uses lanes 1 and 3 and starts at one eighth of the screen
                    // height instead of above it.
                    if (Main.levelIndex == 3) {
                        // first enemy takes lane 1, the others lane 3
                        if (i == 0) {
                            enemies[i].lane = 1;
                        } else {
                            enemies[i].lane = 3;
                        }
                        // The lane is 1-based, so lane - 1 is passed to removeSlot to take that
                        // lane out of the free pool.
                        freeLanes.removeSlot(enemies[i].lane - 1);
                        // Lanes are numbered from 1 and laneArea.width is the width of one lane,
                        // so the sprite is centred in its lane. With laneArea.x 10, width 40, lane
                        // 2 and a sprite 20 wide, x is 10 + 40 + (20 - 10) = 60.
                        enemies[i].bounds.x = laneArea.x + (enemies[i].lane - 1) * laneArea.width
                                + ((laneArea.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
                        enemies[i].bounds.y = Main.screenHeight >> 3;
                        enemies[i].bounds.width = enemyWidths[5];
                        enemies[i].bounds.height = enemyHeights[5];
                    } else if (enemies[i].type == 10) {
                        enemies[i].bounds.x = (Main.screenWidth - enemyWidths[0]) >> 1;
                        enemies[i].bounds.y = Main.screenHeight >> 3;
                        enemies[i].bounds.width = enemyWidths[0];
                        enemies[i].bounds.height = enemyHeights[0];
                    } else if (enemies[i].type == 9) {
                        enemies[i].bounds.x = (Main.screenWidth - enemyWidths[0]) >> 1;
                        // Type 9 starts at ground level rather than near the top.
                        enemies[i].bounds.y = Layout.groundY;
                        enemies[i].bounds.width = enemyWidths[0];
                        enemies[i].bounds.height = enemyHeights[0];
                    } else {
                        // pick a random free lane and start above the screen
                        int slot = randomInRange(0, freeLanes.size() - 1);
                        // The chosen lane leaves freeLanes, so enemies spawned in the same call
                        // never share a lane.
                        enemies[i].lane = freeLanes.slotAt(slot);
                        freeLanes.removeSlot(slot);
                        enemies[i].bounds.x = laneArea.x + (enemies[i].lane - 1) * laneArea.width
                                + ((laneArea.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
                        // Each new enemy starts above the screen, and later slots start higher
                        // still, so they enter one after another. With a screen height of 320,
                        // slot 0 starts at -320, slot 1 at -480 and slot 2 at -640.
                        enemies[i].bounds.y = -(Main.screenHeight + i * (Main.screenHeight >> 1));
                        enemies[i].bounds.width = enemyWidths[enemies[i].type];
                        enemies[i].bounds.height = enemyHeights[enemies[i].type];
                    }

                    // Stats are applied after placement, and each branch overwrites only the
                    // fields it names. Other fields, such as shoots, pattern, hits or hidden, keep
                    // what the slot held from an earlier spawn.
                    configureSprite(enemies[i].type, i);

                    // The animator is attached once per slot and reused on later spawns.
                    if (enemies[i].anim.getAnimator() == null) {
                        enemies[i].anim.setAnimator(enemyAnimator);
                    }
                    // Types 9 and 10 use sequence 0; every other type uses the sequence whose
                    // index equals its type id.
                    if (enemies[i].type != 10 && enemies[i].type != 9) {
                        try {
                            enemies[i].anim.setSequence(enemies[i].type);
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                            System.err.println("ne== " + npe);
                        }
                    } else {
                        enemies[i].anim.setSequence(0);
                    }
                    enemies[i].anim.setFrame(0);
                    enemies[i].anim.setX(enemies[i].bounds.x);
                    enemies[i].anim.setY(enemies[i].bounds.y);
                    enemies[i].anim.setCounter(0);
                }
            }
            return;
        }
    }

    /**
     * Sets movement mode, speed, direction, score, hits and shooting for enemy slot i of type id,
     * chosen by level. A type not listed for the level changes nothing.
     */
    public void configureSprite(int id, int i) {
        switch (Main.levelIndex) {
            case 0:
                switch (id) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[i].moveMode = 3;
                        // Speed is drawn per spawn, so enemies of one type can differ.
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (id) {
                    case 0:
                    case 7:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 1;
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        enemies[i].hits = 2;
                        break;
                    case 6:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 1;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                switch (id) {
                    case 4:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 2;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].pattern = 3;
                        break;
                    case 5:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].shoots = true;
                        // Each spawn of a shooter gets a fresh shot list, with room for 5 that
                        // grows by 5. Any shots left from the slot's earlier life are dropped.
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    default:
                        break;
                }
                break;
            case 3:
                switch (id) {
                    case 8:
                        enemies[i].moveMode = 2;
                        enemies[i].speed = 0;
                        enemies[i].direction = 2;
                        enemies[i].score = 8;
                        enemies[i].hits = 1;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 100000;
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (id) {
                    case 0:
                    case 6:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 1;
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        enemies[i].hits = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].pattern = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    case 7:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 2;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 5:
                switch (id) {
                    case 0:
                    case 6:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    case 3: {
                        // moveMode is drawn from 1 to 3, and every mode but 3 gets direction 2.
                        int mov = randomInRange(1, 3);
                        enemies[i].moveMode = (byte) mov;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].hits = 1;
                        enemies[i].score = 2;
                        break;
                    }
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].pattern = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    case 7:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 6:
            case 8:
                switch (id) {
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 1;
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        enemies[i].hits = 2;
                        break;
                    case 3: {
                        int mov = randomInRange(1, 3);
                        enemies[i].moveMode = (byte) mov;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].hits = 1;
                        enemies[i].score = 2;
                        break;
                    }
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].pattern = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                switch (id) {
                    case 10:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = 0;
                        enemies[i].direction = 2;
                        enemies[i].score = 16;
                        enemies[i].hits = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 1000;
                        enemies[i].hidden = true;
                        break;
                    default:
                        break;
                }
                break;
            case 9:
                switch (id) {
                    case 0:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 1;
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        enemies[i].hits = 2;
                        break;
                    case 3:
                        // moveMode is fixed at 1 here, so the check below always sets direction 2.
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].hits = 1;
                        enemies[i].score = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].pattern = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    case 6:
                    case 7:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (id) {
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 1;
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        enemies[i].hits = 2;
                        break;
                    case 3:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].hits = 1;
                        enemies[i].score = 2;
                        break;
                    case 5:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].pattern = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (id) {
                    case 9:
                        enemies[i].moveMode = 1;
                        enemies[i].speed = 0;
                        enemies[i].direction = 2;
                        enemies[i].score = 22;
                        enemies[i].hits = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 1000;
                        enemies[i].hidden = true;
                        // This sets the screen's own bounds field to the arena area, not the
                        // enemy's bounds.
                        bounds.set(Layout.arenaX, Layout.arenaY, Layout.arenaWidth, Layout.arenaHeight);
                        break;
                    default:
                        break;
                }
                break;
            // This is the fallback for levels without their own case. It never sets hits, so hits
            // keeps its earlier value.
            default:
                switch (id) {
                    case 0:
                    case 6:
                    case 7:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 3);
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        break;
                    case 1:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = 3;
                        enemies[i].direction = 0;
                        enemies[i].score = 4;
                        break;
                    case 2: {
                        int mov = randomInRange(1, 3);
                        enemies[i].moveMode = (byte) mov;
                        enemies[i].speed = randomInRange(1, 3);
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].score = 2;
                        break;
                    }
                    case 3: {
                        int mov = randomInRange(1, 3);
                        enemies[i].moveMode = (byte) mov;
                        enemies[i].speed = randomInRange(1, 3);
                        enemies[i].direction = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].score = 2;
                        break;
                    }
                    case 4:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 3);
                        enemies[i].direction = 0;
                        enemies[i].score = 2;
                        break;
                    case 5: {
                        int mov = randomInRange(1, 3);
                        enemies[i].moveMode = (byte) mov;
                        enemies[i].speed = randomInRange(1, 3);
                        enemies[i].direction = 0;
                        if (enemies[i].moveMode != 3) {
                            enemies[i].direction = 2;
                        } else {
                            enemies[i].direction = 0;
                        }
                        enemies[i].score = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 15;
                        break;
                    }
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Loads lazily, and a second call reloads nothing still held. Each animator's frames are
     * loaded before the animator so that setFrames has them.
     */
    public void loadPromptAssets() {
        if (ballLoaderFrames == null) {
            ballLoaderFrames = ResourceLoader.loadFrames(29698);
        }
        if (ballLoader == null) {
            ballLoader = ResourceLoader.loadAnimator(29696);
            ballLoader.setFrames(ballLoaderFrames);
        }
        // The sprites are created and bound only once. They survive unloadPromptAssets, so a later
        // load leaves them bound to the animators they were first given.
        if (ballLoaderSprite == null) {
            ballLoaderSprite = new SpriteAnim();
            ballLoaderSprite.setAnimator(ballLoader);
            ballLoaderSprite.setSequence(0);
            ballLoaderSprite.setFrame(0);
        }
        if (alertFrames == null) {
            alertFrames = ResourceLoader.loadFrames(29699);
        }
        if (alertAnimator == null) {
            alertAnimator = ResourceLoader.loadAnimator(29697);
            alertAnimator.setFrames(alertFrames);
        }
        if (alertSprite == null) {
            alertSprite = new SpriteAnim();
            alertSprite.setAnimator(alertAnimator);
            alertSprite.setSequence(0);
            alertSprite.setFrame(0);
        }
    }

    /**
     * Drops the prompt frames and animators; the sprites are kept.
     */
    public void unloadPromptAssets() {
        if (ballLoaderFrames != null) {
            ballLoaderFrames = null;
        }
        if (ballLoader != null) {
            ballLoader = null;
        }
        if (alertFrames != null) {
            alertFrames = null;
        }
        if (alertAnimator != null) {
            alertAnimator = null;
        }
    }

    /**
     * kind selects which frame set and animator to load: 0, 1 or 2, and any other value loads
     * nothing. Because menuFrames is checked first, whichever set was loaded stays until
     * unloadMenuAssets clears it.
     */
    public void loadMenuAssets(byte kind) {
        switch (kind) {
            case 0:
                if (menuBackImage == null) {
                    menuBackImage = ResourceLoader.getImage(36866);
                }
                if (menuFrontImage == null) {
                    menuFrontImage = ResourceLoader.getImage(36867);
                }
                // The animator is loaded only together with its frames, so the pair always
                // matches.
                if (menuFrames == null) {
                    menuFrames = ResourceLoader.loadFrames(22529);
                    menuAnimator = ResourceLoader.loadAnimator(LevelAssets.menuAnimatorId);
                    menuAnimator.setFrames(menuFrames);
                }
                break;
            case 1:
                if (menuFrames == null) {
                    menuFrames = ResourceLoader.loadFrames(17409);
                    menuAnimator = ResourceLoader.loadAnimator(17408);
                    menuAnimator.setFrames(menuFrames);
                }
                if (menuBackImage == null) {
                    menuBackImage = ResourceLoader.getImage(36866);
                }
                if (menuFrontImage == null) {
                    menuFrontImage = ResourceLoader.getImage(36867);
                }
                break;
            case 2:
                if (menuFrames == null) {
                    menuFrames = ResourceLoader.loadFrames(25601);
                    menuAnimator = ResourceLoader.loadAnimator(25600);
                    menuAnimator.setFrames(menuFrames);
                }
                if (menuBackImage == null) {
                    menuBackImage = ResourceLoader.getImage(36866);
                }
                if (menuFrontImage == null) {
                    menuFrontImage = ResourceLoader.getImage(36867);
                }
                break;
            default:
                break;
        }
        // Runs for every kind, including one that loaded nothing.
        ResourceLoader.finishLoading();
    }

    /**
     * Drops every menu asset so that the next loadMenuAssets call loads afresh and can switch
     * kind.
     */
    public void unloadMenuAssets() {
        if (menuFrames != null) {
            menuFrames = null;
        }
        if (menuAnimator != null) {
            menuAnimator = null;
        }
        if (menuBackImage != null) {
            menuBackImage = null;
        }
        if (menuFrontImage != null) {
            menuFrontImage = null;
        }
    }

    public void loadGameAssets() {
        if (backgroundImage == null) {
            backgroundImage = ResourceLoader.getImage(35840);
        }
        if (playerFrames == null) {
            playerFrames = ResourceLoader.loadFrames(19457);
        }
        if (playerAnimator == null) {
            playerAnimator = ResourceLoader.loadAnimator(19456);
            playerAnimator.setFrames(playerFrames);
        }
        if (effectFrames == null) {
            effectFrames = ResourceLoader.loadFrames(12291);
            effectAnimator = ResourceLoader.loadAnimator(12289);
            effectAnimator.setFrames(effectFrames);
        }
        if (explosionFrames == null) {
            explosionFrames = ResourceLoader.loadFrames(12290);
            explosionAnimator = ResourceLoader.loadAnimator(12288);
            explosionAnimator.setFrames(explosionFrames);
        }
        // Game type 0 uses image 36864 only on levels 7 and 11. A fieldImage already held is kept,
        // so changing level alone does not swap it.
        if (Main.gameType == 0) {
            if (Main.levelIndex != 7 && Main.levelIndex != 11) {
                if (fieldImage == null) {
                    fieldImage = ResourceLoader.getImage(36865);
                }
            } else if (fieldImage == null) {
                fieldImage = ResourceLoader.getImage(36864);
            }
        } else if (fieldImage == null) {
            fieldImage = ResourceLoader.getImage(36865);
        }
        // Sizes are cached here. Every branch above leaves fieldImage set by this point.
        fieldImageWidth = fieldImage.getWidth();
        fieldImageHeight = fieldImage.getHeight();
        // barIcons is static, so it is loaded once and shared by every GameScreen. It uses three
        // consecutive ids starting at 39936.
        if (barIcons == null) {
            barIcons = new Image[3];
            for (int i = 0; i < 3; i++) {
                barIcons[i] = ResourceLoader.getImage(39936 + i);
            }
        }
        // In game type 0, the panel and all three gun images load only from level 2 on. Other game
        // types load the panel and the centre gun only.
        if (Main.gameType == 0) {
            if (Main.levelIndex > 1) {
                if (panelImage == null) {
                    panelImage = ResourceLoader.getImage(8193);
                }
                if (gunCenterImage == null) {
                    gunCenterImage = ResourceLoader.getImage(8194);
                }
                if (gunRightImage == null) {
                    gunRightImage = ResourceLoader.getImage(8195);
                }
                if (gunLeftImage == null) {
                    gunLeftImage = ResourceLoader.getImage(8192);
                }
            }
        } else {
            if (panelImage == null) {
                panelImage = ResourceLoader.getImage(8193);
            }
            if (gunCenterImage == null) {
                gunCenterImage = ResourceLoader.getImage(8194);
            }
        }
        if (bottomFrameImage == null) {
            bottomFrameImage = ResourceLoader.getImage(8196);
        }
        if (bottomOverlayImage == null) {
            bottomOverlayImage = ResourceLoader.getImage(8197);
        }
        // The prompt assets load only for the first level of game type 0.
        if (Main.gameType == 0 && Main.levelIndex == 0) {
            loadPromptAssets();
        }
        // Called once, after every load above.
        ResourceLoader.finishLoading();
    }

    /**
     * Clears the shared menu images. The level icon, lock and star images are cleared only in game
     * type 0.
     */
    public static void unloadSharedImages() {
        if (SharedImages.titleImage != null) {
            SharedImages.titleImage = null;
        }
        if (SharedImages.cursorImage != null) {
            SharedImages.cursorImage = null;
        }
        if (SharedImages.frameImage != null) {
            SharedImages.frameImage = null;
        }
        if (SharedImages.buttonImage != null) {
            SharedImages.buttonImage = null;
        }
        if (Main.gameType == 0) {
            if (SharedImages.levelIconImage != null) {
                SharedImages.levelIconImage = null;
            }
            if (SharedImages.lockImage != null) {
                SharedImages.lockImage = null;
            }
            if (SharedImages.starImage != null) {
                SharedImages.starImage = null;
            }
        }
    }
}
