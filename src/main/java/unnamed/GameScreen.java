/*
 * Runs one screen of a lane-based scrolling shooter. Each frame, paintFrame does one of three
 * things: while loading, it runs one numbered loading step (updateScene, or prepareLevel followed
 * by resetLevel or initLevel) and draws a loading bar; on the pause menu, it paints the menu;
 * otherwise it calls update and then paintScreen. The loaders fill sprite and image fields, then
 * copy them into second names that the movers and painters read. layoutBlocks and initBoard build
 * the scrolling tiles and side blocks. Enemies take lane numbers from a shared Bag and give them
 * back when they leave. keyPressed and keyReleased turn key codes into held flags and Game.state
 * changes.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;
import main.GameMIDlet;

/**
 * Many loaded objects live under two field names: one written by a loader and one read by the
 * movers and painters. Examples are tileSprites and headerFrames, blockSprites and tileFrames,
 * menuFrames and effectSprites, effectAnimator and bulletImage, and laneRect with viewport and
 * laneArea. Each loader and release method copies the reference across after it runs. A change to
 * one name must be matched on the other, or the readers keep a stale or null reference.
 */
public class GameScreen extends BaseScreen
{
    public GameApp app;
    /** Loading bar progress 0..100. */
    public int loadPercent;
    /**
     * The pause menu overlay, shared by every instance. enterMenu builds it with a 7 by 4 grid,
     * setScreen fills its pages, and handleAction, pollTransition and keyPressed move through it
     * while Game.state is 2.
     */
    public static Overlay menu;
    public static int currentState;
    public int nextState;
    public static int menuIndex;
    /**
     * One Tile per row of the centre strip, built by layoutBlocks and also reachable as blocks.
     * scrollObjects moves them and recycleTile moves a tile that left the bottom back to the top.
     */
    public Tile[] tiles;
    public int tileCount;
    public Sprite[] tileSprites;
    public int tileWidth;
    public int tileHeight;
    /**
     * The tile kind given to every tile in layoutBlocks. initLevel and resetLevel copy it from
     * blockColor, which they set to 0, and recycleTile gives new top tiles blockColor as well.
     */
    public int tileType;
    /**
     * Frames for each side-block kind, loaded by loadStageFrames: eight kinds in mode 0 and four
     * in modes 1 and 2. Each row holds one kind's frames, and frame 0 gives the kind's size. The
     * array is also reachable as tileFrames for paintLevel.
     */
    public Sprite[][] blockSprites;
    public Sprite[] stripSprites;
    /**
     * The number of side-block kinds, or of strip frames in mode 3. initBoard and
     * spawnLeftBlock/spawnRightBlock draw random kinds from 0 to colorCount - 1. Mode 0 uses
     * colorCount - 2, which keeps kind 7 free for the bonus block.
     */
    public int colorCount;
    public Road[] roads;
    public int roadCount;
    /**
     * blockWidths and blockHeights hold frame 0's width and height for each block kind. Block
     * rectangles are sized from them, and the bonus slots use kind 0's width as the depth of the
     * side wall.
     */
    public int[] blockWidths;
    public int[] blockHeights;
    public int scrollY;
    public int scrollSpeed;
    /**
     * Player frames copied from menuFrames by loadMenuAssets. Frame 0's width and height size and
     * place the player in initLevel and setupPlayer, so loading step 5 must run before a level is
     * built.
     */
    public Sprite[] effectSprites;
    /**
     * Effect animator loaded in loadGameAssets. Death and hit effects use it under the name
     * bulletImage, and releaseSecondaryAssets copies the cleared value back.
     */
    public Animator effectAnimator;
    public int playerX;
    public int playerY;
    public int playerSpeed;
    public static boolean paused;
    public static boolean finished;
    public static boolean cleared;
    public static boolean failed;
    public static boolean quitting;
    public Overlay overlay;
    /**
     * One quarter of the centre tile, the width of a single enemy lane, spanning the full screen
     * height. layoutBlocks copies it to viewport, which spawnEnemies reads, and to laneArea, which
     * spawnSprites reads, to centre an enemy in lane 1 to 4.
     */
    public Rect laneRect;
    public Sprite[] menuSprites;
    /**
     * The animator for the enemy sheet loaded by loadMenuFrames. updateScene step 4 copies it to
     * enemyAnimator, which spawnSprites and spawnEnemies attach to new enemies.
     */
    public Animator menuAnimator;
    public Sprite[] hudSprites;
    public Animator hudAnimator;
    public Sprite[] popupSprites;
    public Animator popupAnimator;
    /**
     * The level layout, 0 to 3, matching MODE_BLOCK, MODE_DRIVE, MODE_EVASION and MODE_RUSH.
     * updateStageState picks it from the level. loadStageFrames, layoutBlocks, initBoard, the
     * refill and spawn methods and paintLevel all branch on it.
     */
    public byte mode;
    public Image backgroundImage;
    public Image titleImage;
    public Image footerImage;
    public boolean imagesLoaded;
    public int frameCounter;
    public Actor[] actors;
    public int[] menuFrameWidths;
    public int[] menuFrameHeights;
    public int menuSelection;
    public int menuOffset;
    public int menuCount;
    public Label titleLabel;
    public Rect menuRect;
    public Sprite[] iconSprites;
    public Animator iconAnimator;
    public Sprite[] edgeSprites;
    public int edgeSpriteCount;
    public int edgeIndex;
    public int edgeTimer;
    public Label[] labels;
    public Overlay pauseOverlay;
    public Overlay resultOverlay;
    public boolean showResult;
    /**
     * leftBorder and rightBorder are the Rects that layoutBlocks writes. initLevel and resetLevel
     * point them at leftBound and rightBound, so the edges that the player and enemies clamp
     * against are the ones layoutBlocks computed.
     */
    public Rect leftBorder;
    public Rect rightBorder;
    public int lives;
    public int level;
    public static Image[] digitImages;
    public Image arrowImage;
    public Image starImage;
    public Image frameImage;
    /**
     * The art set for the run. updateStageState picks it from bannerIndex, loadMenuAssets loads
     * the matching player frames, and it is copied into drawMode, which becomes player.type.
     */
    public byte imageSet;
    public int score;
    public int highScore;
    public int combo;
    public int maxCombo;
    public int bonusScore;
    public int comboTimer;
    public int distance;
    public Vector items;
    public int itemTimer;
    public int itemX;
    public int itemY;
    public int itemSpeed;
    public int spawnTimer;
    public int spawnInterval;
    public int spawnCount;
    /** Count shown in the level text of the second variant. */
    public int targetCount;
    public int hitCount;
    public Image shadowImage;
    public Sprite[] cursorSprites;
    public Animator cursorAnimator;
    public int cursorX;
    public int cursorY;
    public boolean cursorVisible;
    public int cursorTimer;
    public boolean soundOn = true;
    public Sprite[] leftArrowSprites;
    public Animator leftArrowAnimator;
    public Ticker leftTicker;
    public boolean musicOn = true;
    public Sprite[] rightArrowSprites;
    public Animator rightArrowAnimator;
    public Ticker rightTicker;
    public int touchX;
    public int touchY;
    public int touchStartX;
    public int touchStartY;
    public static int touchState;
    public boolean touching;
    public Image buttonImage;
    public Image buttonPressedImage;
    public Image panelImage;
    public Image logoImage;
    /**
     * The one Random behind randomInRange. Every random lane, kind, speed and position in this
     * screen comes from it.
     */
    public static Random random = new Random();
    public int[] stars = new int[5];
    public static Clock clock = new Clock();
    public int elapsed;
    public Rect touchRect = new Rect();
    public int goalWidth;
    public int goalY;
    public int timeLimit = 5000;
    public boolean timeUp;
    public int timeLeft;
    public int bonusTime;
    /**
     * Both the top speed the player's speedY climbs to in updatePlayer and the speed of each new
     * player shot. The setup methods and the phase changes in update replace the starting value of
     * 100.
     */
    public int maxSpeed = 100;
    public boolean boosting;
    public int stepCounter;
    public int stepLimit;
    public int delay = 250;
    public static int baseLevel = 0;
    public static int levelCap = 20;
    public int textX;
    public int textY;
    public int textWidth;
    public int textHeight;
    public int textLine;
    public int lineCount;
    public int textScroll;
    public int textSpeed;
    public int popupX;
    public int popupY;
    public int popupWidth;
    public int popupHeight;
    public int popupTimer;
    public String[] messages;
    
    /**
     * Keeps the shared GameApp instance and the owning Game. The menu and the level are built
     * later, by enterMenu and by the loading steps.
     */
    public GameScreen() {
        this.app = GameApp.instance;
        settings.active = true;
        this.game = this.getOwner();
    }
    
    /**
     * Clears the static pause, finish and quit flags and stepCounter. With b false it opens menu
     * screen 0 and copies Game.selectedStage into Game.level. With b true, it only leaves play:
     * state 3 becomes menu state 2 and screen 0 is reset.
     */
    public void enterMenu(final boolean b) {
        GameScreen.paused = false;
        GameScreen.finished = false;
        GameScreen.cleared = false;
        GameScreen.failed = false;
        GameScreen.quitting = false;
        this.stepCounter = 0;
        if (!b) {
            // When Display.keepLayout is set, the existing overlay, its current screen and
            // menuIndex are kept rather than rebuilt.
            if (!Display.keepLayout) {
                GameScreen.menu = new Overlay(this.game);
                GameScreen.menu.setGrid(7, 4);
                this.setScreen(0, true);
                GameScreen.menuIndex = 0;
            }
            Game.level = Game.selectedStage;
        }
        else if (Game.state == 3) {
            Game.state = 2;
            this.setScreen(0, true);
        }
    }
    
    public void onFocusChanged(boolean eb) {
    }
    
    /* runs the loading step selected by Display.loadStep */
    public void updateScene() {
        // The steps depend on each other, so the order matters. Step 1 clears everything. Step 2
        // picks mode and imageSet. Step 3 loads stage frames by mode. Step 4 loads the enemy
        // sheet. Step 5 loads the player frames by imageSet. Step 6 loads game images and
        // animators. Step 7 builds the level. A step run early finds null arrays.
        if (Display.loadStep == 1) {
            this.init();
        }
        else if (Display.loadStep == 2) {
            this.updateStageState();
        }
        else if (Display.loadStep == 3) {
            this.loadStageFrames();
        }
        else if (Display.loadStep == 4) {
            try {
                this.loadMenuFrames();
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                // If the sheet has fewer frames than the fixed indices loadMenuFrames reads, the
                // exception is printed and loading goes on. The size arrays keep the entries
                // filled before the failing index.
                System.out.println("ArrayEx");
            }
            // spawnSprites reads enemyAnimator, enemyWidths and enemyHeights, and spawnEnemies
            // reads spriteWidths and spriteHeights. Both pairs point to the same size arrays, so
            // the two spawners size enemies alike.
            enemyAnimator = menuAnimator;
            spriteWidths = menuFrameWidths;
            spriteHeights = menuFrameHeights;
            enemyWidths = menuFrameWidths;
            enemyHeights = menuFrameHeights;
        }
        else if (Display.loadStep == 5) {
            this.loadMenuAssets(this.imageSet);
        }
        else if (Display.loadStep == 6) {
            this.loadGameAssets();
        }
        else if (Display.loadStep == 7) {
            if (Display.gameMode == 0) {
                this.resetLevel();
            }
            else {
                this.initLevel();
            }
        }
    }
    
    /**
     * Drops all art in five groups: stage frames, enemy frames, player frames and shot images,
     * game images, and the level 0 prompt markers. init calls it, and so does keyPressed when
     * leaving for another scene. Level objects are dropped separately by dispose.
     */
    public void unloadScene() {
        this.releaseStageFrames();
        this.releaseMenuFrames();
        this.unloadMenuAssets();
        this.releaseSecondaryAssets();
        this.unloadPromptAssets();
    }
    
    public void updateStageState() {
        // bannerIndex 0 picks set 1, 1 picks set 0, and any other value picks set 2. drawMode gets
        // the same value so setupPlayer can give it to player.type.
        if (bannerIndex == 0) {
            this.imageSet = 1;
        }
        else if (bannerIndex == 1) {
            this.imageSet = 0;
        }
        else {
            this.imageSet = 2;
        }
        drawMode = imageSet;
        if (Display.gameMode == 0) {
            // In story mode, levels 0 to 3 use mode 0, levels 4 to 6 use mode 1, levels 8 to 10
            // use mode 2, and levels 7 and 11 use mode 3. Only level 8 sets Display.specialStage.
            // A level outside 0 to 11 leaves mode as it was.
            switch (Game.level) {
                case 0: {
                    Display.specialStage = false;
                    this.mode = 0;
                    break;
                }
                case 1: {
                    Display.specialStage = false;
                    this.mode = 0;
                    break;
                }
                case 2: {
                    Display.specialStage = false;
                    this.mode = 0;
                    break;
                }
                case 3: {
                    Display.specialStage = false;
                    this.mode = 0;
                    break;
                }
                case 4: {
                    Display.specialStage = false;
                    this.mode = 1;
                    break;
                }
                case 5: {
                    Display.specialStage = false;
                    this.mode = 1;
                    break;
                }
                case 6: {
                    Display.specialStage = false;
                    this.mode = 1;
                    break;
                }
                case 7: {
                    Display.specialStage = false;
                    this.mode = 3;
                    break;
                }
                case 8: {
                    Display.specialStage = true;
                    this.mode = 2;
                    break;
                }
                case 9: {
                    Display.specialStage = false;
                    this.mode = 2;
                    break;
                }
                case 10: {
                    Display.specialStage = false;
                    this.mode = 2;
                    break;
                }
                case 11: {
                    Display.specialStage = false;
                    this.mode = 3;
                    break;
                }
            }
        }
        else {
            // In the other game mode the stage number maps straight to mode: stage 0 to mode 0, 1
            // to 1 and 2 to 2. A different stage value changes nothing.
            switch (Display.secondaryStage) {
                case 0: {
                    Display.specialStage = false;
                    this.mode = 0;
                    break;
                }
                case 1: {
                    Display.specialStage = false;
                    this.mode = 1;
                    break;
                }
                case 2: {
                    Display.specialStage = false;
                    this.mode = 2;
                    break;
                }
            }
        }
    }
    
    public void loadMenuFrames() {
        // Loads the enemy sheet for the level and records each enemy type's frame size by type
        // number. In the nine-entry tables, sheet frames are not one per type: slots 4 and 5 share
        // one frame, and slots 6 and 7 come from higher frame indices.
        if (Display.gameMode == 0) {
            switch (Game.level) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    // The sheet loads only when menuSprites is null. If a previous level's sheet
                    // has not been dropped by releaseMenuFrames, this branch keeps the old sheet
                    // and the old size arrays.
                    if (this.menuSprites == null) {
                        this.menuFrameWidths = new int[9];
                        this.menuFrameHeights = new int[9];
                        this.menuSprites = Assets.loadSprites(9217);
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        this.menuFrameWidths[1] = this.menuSprites[1].width;
                        this.menuFrameHeights[1] = this.menuSprites[1].height;
                        this.menuFrameWidths[2] = this.menuSprites[2].width;
                        this.menuFrameHeights[2] = this.menuSprites[2].height;
                        this.menuFrameWidths[3] = this.menuSprites[3].width;
                        this.menuFrameHeights[3] = this.menuSprites[3].height;
                        this.menuFrameWidths[4] = this.menuSprites[4].width;
                        this.menuFrameHeights[4] = this.menuSprites[4].height;
                        this.menuFrameWidths[5] = this.menuSprites[4].width;
                        this.menuFrameHeights[5] = this.menuSprites[4].height;
                        this.menuFrameWidths[6] = this.menuSprites[9].width;
                        this.menuFrameHeights[6] = this.menuSprites[9].height;
                        this.menuFrameWidths[7] = this.menuSprites[10].width;
                        this.menuFrameHeights[7] = this.menuSprites[10].height;
                        // spawnSprites sizes the level-3 boss (type 8) by slot 5 but centres it by slot 8
                        this.menuFrameWidths[8] = this.menuFrameWidths[5];
                        this.menuAnimator = Assets.loadAnimator(9216);
                        this.menuAnimator.setFrames(this.menuSprites);
                        return;
                    }
                    break;
                }
                case 4:
                case 5:
                case 6: {
                    // Levels 4 to 6 use a second sheet: types 0 to 3 take frames 0 to 3, types 4
                    // and 5 both take frame 6, type 6 takes frame 8 and type 7 takes frame 9. Slot
                    // 8 stays 0, as no level in this group spawns type 8.
                    if (this.menuSprites == null) {
                        this.menuFrameWidths = new int[9];
                        this.menuFrameHeights = new int[9];
                        this.menuSprites = Assets.loadSprites(15361);
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        this.menuFrameWidths[1] = this.menuSprites[1].width;
                        this.menuFrameHeights[1] = this.menuSprites[1].height;
                        this.menuFrameWidths[2] = this.menuSprites[2].width;
                        this.menuFrameHeights[2] = this.menuSprites[2].height;
                        this.menuFrameWidths[3] = this.menuSprites[3].width;
                        this.menuFrameHeights[3] = this.menuSprites[3].height;
                        this.menuFrameWidths[4] = this.menuSprites[6].width;
                        this.menuFrameHeights[4] = this.menuSprites[6].height;
                        this.menuFrameWidths[5] = this.menuSprites[6].width;
                        this.menuFrameHeights[5] = this.menuSprites[6].height;
                        this.menuFrameWidths[6] = this.menuSprites[8].width;
                        this.menuFrameHeights[6] = this.menuSprites[8].height;
                        this.menuFrameWidths[7] = this.menuSprites[9].width;
                        this.menuFrameHeights[7] = this.menuSprites[9].height;
                        this.menuAnimator = Assets.loadAnimator(15360);
                        this.menuAnimator.setFrames(this.menuSprites);
                    }
                    break;
                }
                case 7: {
                	// Level 7's boss sheet. The frames and the animator are each loaded only if
                	// missing. The size tables are rebuilt every time with one entry from frame 0,
                	// which spawnSprites reads as enemyWidths[0] for the type 10 boss.
                	if (this.menuSprites == null)
                	{
                		this.menuSprites=Assets.loadSprites(28673);
                	}
                	if(this.menuAnimator==null)
                	{
                		this.menuAnimator= Assets.loadAnimator(28672);
                		this.menuAnimator.setFrames(this.menuSprites);
                        }
                		this.menuFrameWidths = new int[1];
                        this.menuFrameHeights = new int[1];
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        // goalWidth keeps the boss frame width as well. In this class it is only
                        // written.
                        this.goalWidth=this.menuFrameWidths[0];
                   
                    break;
                }
                case 8:
                case 9:
                case 10: {
                	if (this.menuSprites == null) {
                        this.menuFrameWidths = new int[9];
                        this.menuFrameHeights = new int[9];
                        this.menuSprites = Assets.loadSprites(15361);
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        this.menuFrameWidths[1] = this.menuSprites[1].width;
                        this.menuFrameHeights[1] = this.menuSprites[1].height;
                        this.menuFrameWidths[2] = this.menuSprites[2].width;
                        this.menuFrameHeights[2] = this.menuSprites[2].height;
                        this.menuFrameWidths[3] = this.menuSprites[3].width;
                        this.menuFrameHeights[3] = this.menuSprites[3].height;
                        this.menuFrameWidths[4] = this.menuSprites[6].width;
                        this.menuFrameHeights[4] = this.menuSprites[6].height;
                        this.menuFrameWidths[5] = this.menuSprites[6].width;
                        this.menuFrameHeights[5] = this.menuSprites[6].height;
                        this.menuFrameWidths[6] = this.menuSprites[8].width;
                        this.menuFrameHeights[6] = this.menuSprites[8].height;
                        this.menuFrameWidths[7] = this.menuSprites[9].width;
                        this.menuFrameHeights[7] = this.menuSprites[9].height;
                        this.menuAnimator = Assets.loadAnimator(15360);
                        this.menuAnimator.setFrames(this.menuSprites);
                    }
                    break;
                }
                case 11: {
                	// Level 11 loads its own sheet, but its one-entry size table takes
                	// CollisionTuning.offsetX and offsetY instead of a frame size. spawnSprites
                	// sizes the type 9 boss from this entry, and checkShotsHitEnemiesOffset shifts
                	// that boss's hit box by the same pair.
                	if (this.menuSprites == null)
	            	{
	            		this.menuSprites=Assets.loadSprites(31745);
	            	}
	            	if(this.menuAnimator==null)
	            	{
	            		this.menuAnimator= Assets.loadAnimator(31744);
	            		this.menuAnimator.setFrames(this.menuSprites);
	                    }
	            		this.menuFrameWidths = new int[1];
	                    this.menuFrameHeights = new int[1];
	                    this.menuFrameWidths[0] = CollisionTuning.offsetX;
	                    this.menuFrameHeights[0] = CollisionTuning.offsetY;
	                    break;
                }
            }
        }
        else {
            // In the other game mode, stage 0 uses the same sheet and table as story levels 0 to
            // 3, and stages 1 and 2 use the table of levels 4 to 6.
            switch (Display.secondaryStage) {
                case 0: {
                    if (this.menuSprites == null) {
                        this.menuFrameWidths = new int[9];
                        this.menuFrameHeights = new int[9];
                        this.menuSprites = Assets.loadSprites(9217);
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        this.menuFrameWidths[1] = this.menuSprites[1].width;
                        this.menuFrameHeights[1] = this.menuSprites[1].height;
                        this.menuFrameWidths[2] = this.menuSprites[2].width;
                        this.menuFrameHeights[2] = this.menuSprites[2].height;
                        this.menuFrameWidths[3] = this.menuSprites[3].width;
                        this.menuFrameHeights[3] = this.menuSprites[3].height;
                        this.menuFrameWidths[4] = this.menuSprites[4].width;
                        this.menuFrameHeights[4] = this.menuSprites[4].height;
                        this.menuFrameWidths[5] = this.menuSprites[4].width;
                        this.menuFrameHeights[5] = this.menuSprites[4].height;
                        this.menuFrameWidths[6] = this.menuSprites[9].width;
                        this.menuFrameHeights[6] = this.menuSprites[9].height;
                        this.menuFrameWidths[7] = this.menuSprites[10].width;
                        this.menuFrameHeights[7] = this.menuSprites[10].height;
                        this.menuAnimator = Assets.loadAnimator(9216);
                        this.menuAnimator.setFrames(this.menuSprites);
                    }
                    break;
                }
                case 1: {
                    if (this.menuSprites == null) {
                        this.menuFrameWidths = new int[9];
                        this.menuFrameHeights = new int[9];
                        this.menuSprites = Assets.loadSprites(15361);
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        this.menuFrameWidths[1] = this.menuSprites[1].width;
                        this.menuFrameHeights[1] = this.menuSprites[1].height;
                        this.menuFrameWidths[2] = this.menuSprites[2].width;
                        this.menuFrameHeights[2] = this.menuSprites[2].height;
                        this.menuFrameWidths[3] = this.menuSprites[3].width;
                        this.menuFrameHeights[3] = this.menuSprites[3].height;
                        this.menuFrameWidths[4] = this.menuSprites[6].width;
                        this.menuFrameHeights[4] = this.menuSprites[6].height;
                        this.menuFrameWidths[5] = this.menuSprites[6].width;
                        this.menuFrameHeights[5] = this.menuSprites[6].height;
                        this.menuFrameWidths[6] = this.menuSprites[8].width;
                        this.menuFrameHeights[6] = this.menuSprites[8].height;
                        this.menuFrameWidths[7] = this.menuSprites[9].width;
                        this.menuFrameHeights[7] = this.menuSprites[9].height;
                        this.menuAnimator = Assets.loadAnimator(15360);
                        this.menuAnimator.setFrames(this.menuSprites);
                    }
                    break;
                }
                case 2: {
                	System.out.println("in the high way");
                    if (this.menuSprites == null) {
                        this.menuFrameWidths = new int[9];
                        this.menuFrameHeights = new int[9];
                        this.menuSprites = Assets.loadSprites(15361);
                        this.menuFrameWidths[0] = this.menuSprites[0].width;
                        this.menuFrameHeights[0] = this.menuSprites[0].height;
                        this.menuFrameWidths[1] = this.menuSprites[1].width;
                        this.menuFrameHeights[1] = this.menuSprites[1].height;
                        this.menuFrameWidths[2] = this.menuSprites[2].width;
                        this.menuFrameHeights[2] = this.menuSprites[2].height;
                        this.menuFrameWidths[3] = this.menuSprites[3].width;
                        this.menuFrameHeights[3] = this.menuSprites[3].height;
                        this.menuFrameWidths[4] = this.menuSprites[6].width;
                        this.menuFrameHeights[4] = this.menuSprites[6].height;
                        this.menuFrameWidths[5] = this.menuSprites[6].width;
                        this.menuFrameHeights[5] = this.menuSprites[6].height;
                        this.menuFrameWidths[6] = this.menuSprites[8].width;
                        this.menuFrameHeights[6] = this.menuSprites[8].height;
                        this.menuFrameWidths[7] = this.menuSprites[9].width;
                        this.menuFrameHeights[7] = this.menuSprites[9].height;
                        this.menuAnimator = Assets.loadAnimator(15360);
                        this.menuAnimator.setFrames(this.menuSprites);
                    }
                    break;
                }
            }
        }
    }
    
    /* releases the menu frames and the cursor frames */
    public void releaseMenuFrames() {
        // After menuAnimator is dropped, the copy in enemyAnimator is cleared too, so a later
        // spawn does not attach the released animator. The size arrays stay in place.
        if (this.menuAnimator != null) {
            this.menuAnimator = null;
        }
        enemyAnimator = menuAnimator;
        if (this.menuSprites != null) {
            for (int i = 0; i < this.menuSprites.length; ++i) {
                this.menuSprites[i] = null;
            }
            this.menuSprites = null;
        }
        if (this.cursorAnimator != null) {
            this.cursorAnimator = null;
        }
        if (this.cursorSprites != null) {
            for (int j = 0; j < this.cursorSprites.length; ++j) {
                this.cursorSprites[j] = null;
            }
            this.cursorSprites = null;
        }
    }
    
    public void loadStageFrames() {
        // Loads the art for the level's mode: centre tiles, side-block kinds, edge frames (the
        // bonus kinds), and a fresh GameApp.sharedSprites. Mode 3 instead loads one strip sheet,
        // which covers tiles, side strips and bonuses. It sets colorCount and tileWidth/tileHeight
        // from the strip frames and leaves the other arrays as they were.
        switch (this.mode) {
            case 0: {
                // The outer array is reused when it already exists. Its length is fixed by the
                // first allocation until releaseStageFrames sets it back to null.
                if (this.blockSprites == null) {
                    this.blockSprites = new Sprite[8][];
                }
               
                this.blockSprites[0] = Assets.loadSprites(30720);
                this.blockSprites[1] = Assets.loadSprites(30721);
                this.blockSprites[2] = Assets.loadSprites(30722);
                this.blockSprites[3] = Assets.loadSprites(30723);
                this.blockSprites[4] = Assets.loadSprites(30724);
                this.blockSprites[5] = Assets.loadSprites(30725);
                this.blockSprites[6] = Assets.loadSprites(30726);
                this.blockSprites[7] = Assets.loadSprites(30727);
                // colorCount comes from the array length, so in mode 0 it is 8, and the random
                // kind range in initBoard is 0 to 6 with kind 7 kept for the bonus.
                this.colorCount = this.blockSprites.length;
                this.blockWidths = new int[this.colorCount];
                this.blockHeights = new int[this.colorCount];
                for (int i = 0; i < this.colorCount; ++i) {
                    this.blockWidths[i] = this.blockSprites[i][0].width;
                    this.blockHeights[i] = this.blockSprites[i][0].height;
                }
                this.tileSprites = Assets.loadSprites(10240);
                this.tileWidth = this.tileSprites[0].width;
                this.tileHeight = this.tileSprites[0].height;
                this.edgeSprites = Assets.loadSprites(24576);
                this.edgeSpriteCount = this.edgeSprites.length;
                // Every mode sets the same pair of colour values on Display.
                Display.primaryColor = -5460820;
                Display.secondaryColor = -16777216;
                if (GameApp.sharedSprites != null) {
                    GameApp.sharedSprites = null;
                }
                GameApp.sharedSprites = Assets.loadSprites(4097);
                break;
            }
            case 1: {
                this.tileSprites = Assets.loadSprites(13312);
                this.tileWidth = this.tileSprites[0].width;
                this.tileHeight = this.tileSprites[0].height;
                if (this.blockSprites == null) {
                    this.blockSprites = new Sprite[4][];
                }
                this.blockSprites[0] = Assets.loadSprites(37888);
                this.blockSprites[1] = Assets.loadSprites(37889);
                this.blockSprites[2] = Assets.loadSprites(37890);
                this.blockSprites[3] = Assets.loadSprites(37891);
                this.colorCount = this.blockSprites.length;
                this.blockWidths = new int[this.colorCount];
                this.blockHeights = new int[this.colorCount];
                for (int j = 0; j < this.colorCount; ++j) {
                    this.blockWidths[j] = this.blockSprites[j][0].width;
                    this.blockHeights[j] = this.blockSprites[j][0].height;
                }
                this.edgeSprites = Assets.loadSprites(16384);
                this.edgeSpriteCount = this.edgeSprites.length;
                Display.primaryColor = -5460820;
                Display.secondaryColor = -16777216;
                if (GameApp.sharedSprites != null) {
                    GameApp.sharedSprites = null;
                }
                GameApp.sharedSprites = Assets.loadSprites(4097);
                break;
            }
            case 2: {
                this.tileSprites = Assets.loadSprites(21504);
                this.tileWidth = this.tileSprites[0].width;
                this.tileHeight = this.tileSprites[0].height;
                if (this.blockSprites == null) {
                    this.blockSprites = new Sprite[4][];
                }
                this.blockSprites[0] = Assets.loadSprites(37888);
                this.blockSprites[1] = Assets.loadSprites(37889);
                this.blockSprites[2] = Assets.loadSprites(37890);
                this.blockSprites[3] = Assets.loadSprites(37891);
                this.colorCount = this.blockSprites.length;
                this.blockWidths = new int[this.colorCount];
                this.blockHeights = new int[this.colorCount];
                for (int k = 0; k < this.colorCount; ++k) {
                    this.blockWidths[k] = this.blockSprites[k][0].width;
                    this.blockHeights[k] = this.blockSprites[k][0].height;
                }
                this.edgeSprites = Assets.loadSprites(16384);
                this.edgeSpriteCount = this.edgeSprites.length;
                Display.primaryColor = -5460820;
                Display.secondaryColor = -16777216;
                if (GameApp.sharedSprites != null) {
                    GameApp.sharedSprites = null;
                }
                GameApp.sharedSprites = Assets.loadSprites(4097);
                break;
            }
            case 3: {
                this.stripSprites = Assets.loadSprites(27648);
                this.colorCount = this.stripSprites.length;
                this.tileWidth = this.stripSprites[0].width;
                this.tileHeight = this.stripSprites[0].height;
                Display.primaryColor = -5460820;
                Display.secondaryColor = -16777216;
                if (GameApp.sharedSprites != null) {
                    GameApp.sharedSprites = null;
                }
                GameApp.sharedSprites = Assets.loadSprites(4097);
                break;
            }
           
        }
        // The aliases are set after finishLoading. headerWidth and blockHeight take the tile size:
        // recycleTile sizes new top tiles with them, and initBoard uses blockHeight in its row
        // count.
        Assets.finishLoading();
        headerWidth = tileWidth;
        blockHeight = tileHeight;
        headerFrames = tileSprites;
        tileFrames = blockSprites;
        altTileImages = stripSprites;
        backFrames = edgeSprites;
        kindCount = edgeSpriteCount;
    }
    
    public void releaseStageFrames() {
        // Each frame reference is cleared before the array itself. The copies in headerFrames,
        // tileFrames, altTileImages and backFrames are then set to the same nulls. kindCount and
        // the size fields keep their values.
        if (this.tileSprites != null) {
            for (int i = 0; i < this.tileSprites.length; ++i) {
                this.tileSprites[i] = null;
            }
            this.tileSprites = null;
        }
        if (this.stripSprites != null) {
            for (int j = 0; j < this.stripSprites.length; ++j) {
                this.stripSprites[j] = null;
            }
            this.stripSprites = null;
        }
        if (this.blockSprites != null) {
            // Every row of blockSprites must be loaded here: the inner loop reads each row's
            // length. loadStageFrames fills every row of the array it allocates.
            for (int k = 0; k < this.blockSprites.length; ++k) {
                for (int l = 0; l < this.blockSprites[k].length; ++l) {
                    this.blockSprites[k][l] = null;
                }
                this.blockSprites[k] = null;
            }
            this.blockSprites = null;
        }
        if (this.edgeSprites != null) {
            for (int n = 0; n < this.edgeSprites.length; ++n) {
                this.edgeSprites[n] = null;
            }
            this.edgeSprites = null;
        }
        headerFrames = tileSprites;
        tileFrames = blockSprites;
        altTileImages = stripSprites;
        backFrames = edgeSprites;
    }
    
  /* Lays out the background tiles, the lane rectangle and the left and right borders */
    public void layoutBlocks() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2: {
                // Enough tiles to cover the screen plus spare rows for scrolling. A height of 320
                // with 64-pixel tiles divides evenly, giving 5 + 2 = 7 tiles. With 60-pixel tiles,
                // 320 / 60 = 5 with a remainder, giving 5 + 3 = 8.
                if (Display.screenHeight % this.tileHeight == 0) {
                    this.tileCount = Display.screenHeight / this.tileHeight + 2;
                }
                else {
                    this.tileCount = Display.screenHeight / this.tileHeight + 3;
                }
                this.tiles = new Tile[this.tileCount];
                for (int i = 0; i < this.tileCount; ++i) {
                    (this.tiles[i] = new Tile()).type = this.tileType;
                    // The tiles are centred horizontally and stacked upward. Tile 0 sits on the
                    // bottom edge, and each later tile sits one tile height higher. With height
                    // 320 and 64-pixel tiles, y runs 256, 192, 128, ... down to -128 for tile 6,
                    // above the screen.
                    this.tiles[i].bounds.x = (Display.screenWidth >> 1) - (this.tileWidth >> 1);
                    this.tiles[i].bounds.y = Display.screenHeight - this.tileHeight - this.tileHeight * i;
                    this.tiles[i].bounds.width = this.tileWidth;
                    this.tiles[i].bounds.height = this.tileHeight;
                }
                if (this.mode == 1) {
                    // Mode 1's tile has a 13-pixel rim on each side, so the four lanes share the
                    // width between the rims. A 176-pixel tile gives lanes of (176 - 26) / 4 = 37
                    // pixels, starting 13 pixels in from the tile's left edge.
                    this.laneRect = new Rect();
                    this.laneRect.x = this.tiles[0].bounds.x + 13;
                    this.laneRect.y = 0;
                    this.laneRect.width = (this.tileWidth - 26) / 4;
                    this.laneRect.height = Display.screenHeight;
                    // leftBorder and rightBorder are the same objects as leftBound and rightBound,
                    // because initLevel and resetLevel set them before calling this. This is how
                    // the clamp edges used by updatePlayer and the enemy movers get their values.
                    // The right border mirrors the left border's width from the right edge.
                    this.leftBorder.x = 0;
                    this.leftBorder.y = 0;
                    this.leftBorder.width = this.laneRect.x;
                    this.leftBorder.height = Display.screenHeight;
                    this.rightBorder.x = Display.screenWidth - this.leftBorder.width;
                    this.rightBorder.y = 0;
                    this.rightBorder.width = this.leftBorder.width;
                    this.rightBorder.height = Display.screenHeight;
                    break;
                }
                // Modes 0 and 2 have no rim. The four lanes split the tile width evenly from its
                // left edge, so a 160-pixel tile gives 40-pixel lanes.
                this.laneRect = new Rect();
                this.laneRect.x = this.tiles[0].bounds.x;
                this.laneRect.y = 0;
                this.laneRect.width = this.tileWidth / 4;
                this.laneRect.height = Display.screenHeight;
                this.leftBorder.x = 0;
                this.leftBorder.y = 0;
                this.leftBorder.width = this.laneRect.x;
                this.leftBorder.height = Display.screenHeight;
                this.rightBorder.x = Display.screenWidth - this.leftBorder.width;
                this.rightBorder.y = 0;
                this.rightBorder.width = this.leftBorder.width;
                this.rightBorder.height = Display.screenHeight;
                break;
            }
            case 3: {
                // Mode 3 lays out the same tile column, but the borders are a fixed 5 pixels.
                // laneRect is not set in this branch, so viewport and laneArea get whatever
                // laneRect holds.
                if (Display.screenHeight % this.tileHeight == 0) {
                    this.tileCount = Display.screenHeight / this.tileHeight + 2;
                }
                else {
                    this.tileCount = Display.screenHeight / this.tileHeight + 3;
                }
                this.tiles = new Tile[this.tileCount];
                for (int i = 0; i < this.tileCount; ++i) {
                    (this.tiles[i] = new Tile()).type = this.tileType;
                    this.tiles[i].bounds.x = (Display.screenWidth >> 1) - (this.tileWidth >> 1);
                    this.tiles[i].bounds.y = Display.screenHeight - this.tileHeight - this.tileHeight * i;
                    this.tiles[i].bounds.width = this.tileWidth;
                    this.tiles[i].bounds.height = this.tileHeight;
                }
                this.leftBorder.x = 0;
                this.leftBorder.y = 0;
                this.leftBorder.width = 5;
                this.leftBorder.height = Display.screenHeight;
                this.rightBorder.x = Display.screenWidth - this.leftBorder.width;
                this.rightBorder.y = 0;
                this.rightBorder.width = this.leftBorder.width;
                this.rightBorder.height = Display.screenHeight;
                break;
            }
        }
        // The painters and scrollObjects read blocks and blockCount. The spawners read viewport
        // and laneArea. All four must be copied after the arrays are rebuilt.
        blocks = tiles;
        blockCount = tileCount;
        viewport = laneRect;
        laneArea = laneRect;
    }
    
    public void releaseBlocks() {
        // Each tile is released and cleared, then the aliases are reset. blockCount keeps its
        // value, so scrollObjects and paintLevel must not run again before layoutBlocks rebuilds
        // the tiles.
        if (this.tiles != null) {
            for (int i = 0; i < this.tiles.length; ++i) {
                this.tiles[i].release();
                this.tiles[i] = null;
            }
            this.tiles = null;
        }
        if (this.laneRect != null) {
            this.laneRect = null;
        }
        blocks = tiles;
        viewport = laneRect;
        laneArea = laneRect;
    }

	/**
	 * Called from update every frame in modes 1 and 2. It has no body.
	 */
	public void onReset() {
	}

	/**
	 * The four mode values. initBoard and refillLeft/refillRight use these names, and the rest of
	 * the class compares mode with the bare numbers 0 to 3.
	 */
	public static final int	MODE_BLOCK = 0;
	public static final int MODE_DRIVE = 1;
	public static final int MODE_EVASION = 2;
	public static final int MODE_RUSH = 3;

	/**
	 * The tile height, copied by loadStageFrames. initBoard's default branch uses it for the
	 * row-count remainder test, and it stores it in currentLevel, from which bonusInterval is
	 * derived.
	 */
	public int blockHeight;
	
	/**
	 * Mode 3 strip frames. initBoard and the block spawners draw side strips with index 1, and
	 * rush bonuses of kind 0 or 1 use index kind + 2.
	 */
	public Sprite[]	altTileImages;
	/**
	 * One Road per row of side blocks, each with a left and a right piece. initBoard builds
	 * eventIndex rows stacked upward from the bottom. scrollPlayfield moves them, and
	 * spawnLeftBlock and spawnRightBlock recycle rows that pass the bottom.
	 */
	public Road[] effects;
	public int eventIndex;
	
	public int	currentLevel;
	
	/**
	 * Holds the falling pickup Effects, not shots. spawnFallingItems and spawnDropItem add to it,
	 * update moves and collects them, and paintScreen removes a collected one once its animation
	 * finishes.
	 */
	public Vector bullets;
	public Sprite[] backFrames;
	/**
	 * The number of edge frames, and so the number of bonus kinds. initBoard fills both kind bags
	 * with 0 to kindCount - 1.
	 */
	public int kindCount;
	/**
	 * The vertical spacing of bonus slots. Modes 0 to 2 use Display.Y, which gives exactly two
	 * slots. Mode 3 uses a quarter of it.
	 */
	public int rowHeight;
	public int bonusCount;
	/**
	 * Selects the bonus y formula. When set, left-side bonuses sit centred in the lower half of
	 * their row and right-side ones in the upper half. When clear, both sides are centred in the
	 * whole row.
	 */
	public boolean isDirty;
		// counts rush objects so they alternate between the left and right half
	public int scrollDelta;

	/**
	 * Builds the side-block rows and the bonus slots for the current mode. It reads blockHeights,
	 * blockWidths, altTileImages, backFrames and kindCount, so loadStageFrames must have run.
	 * resetLevel and initLevel call it right after layoutBlocks.
	 */
	public void initBoard(){
		switch(mode){
		case MODE_RUSH:
			// The number of rows needed to cover Display.Y, plus two or three spare. Display.Y 320
			// with 40-pixel strips gives 320 / 40 + 2 = 10 rows.
			if(Display.Y % altTileImages[1].height == 0)
				eventIndex = Display.Y / altTileImages[1].height + 2;
			else
				eventIndex = Display.Y / altTileImages[1].height + 3;
			effects = new Road[eventIndex];
			for(int i = 0; i < eventIndex; i ++){
				// Rush rows always use strip 1 on both sides. Both sides start in state 1.
				int left = 1;
				int right = 1;
				effects[i] = new Road();
				effects[i].left.state = 1;
				effects[i].left.type = left;
				// The left piece sits at x 0 and the right piece flush with Display.X. Row 0's
				// bottom touches Display.Y, and each later row sits directly on top of the one
				// before.
				effects[i].left.bounds.x = 0;
				if(i == 0)
					effects[i].left.bounds.y = Display.Y - altTileImages[left].height;
				else effects[i].left.bounds.y = effects[i - 1].left.bounds.y - altTileImages[left].height;
				effects[i].left.bounds.width = altTileImages[left].width;
				effects[i].left.bounds.height = altTileImages[left].height;
				
				effects[i].right.state = 1;
				effects[i].right.type = right;
				effects[i].right.bounds.x = Display.X - altTileImages[right].width;
				if(i == 0)
					effects[i].right.bounds.y = Display.Y - altTileImages[right].height;
				else effects[i].right.bounds.y = effects[i - 1].right.bounds.y - altTileImages[right].height;
				effects[i].right.bounds.width = altTileImages[right].width;
				effects[i].right.bounds.height = altTileImages[right].height;
			}
		break;

		default:
			// bonusInterval is 100 times the tile height: with 64-pixel tiles, a bonus block is
			// due every 6400 units of distance. spawnLeftBlock and spawnRightBlock compare
			// distance / bonusInterval with comboCount to decide this.
			currentLevel = blockHeight;
			bonusInterval = currentLevel * 100;
			// The row count divides by kind 0's height and adds 2 when Display.Y is a multiple of
			// blockHeight, otherwise 3.
			if(Display.Y % blockHeight == 0)
				eventIndex = Display.Y / blockHeights[0] + 2;
			else
				eventIndex = Display.Y / blockHeights[0] + 3;
			effects = new Road[eventIndex];
			for(int i = 0; i < eventIndex; i ++){
				int left, right;
				effects[i] = new Road();
				
				int highestLane = colorCount - 1;
				int laneLimit;
					// block mode never picks the last lane type
				if(mode == MODE_BLOCK)
					laneLimit = colorCount - 2;
				else
					laneLimit = highestLane;
				
				// The left kind is re-rolled until it differs from the row below's left kind. At
				// least two kinds must be in range, or the re-roll cannot find a different one.
				// Mode 0's range 0 to 6 and the modes' four kinds meet this.
				left = randomInRange(0, laneLimit);
				if(i > 0){
					while (left == effects[i - 1].left.type)
						left = randomInRange(0, laneLimit);
				}
				right = randomInRange(0, laneLimit);
				if(i > 0){
					while (right == effects[i - 1].right.type)
						right = randomInRange(0, laneLimit);
				}
				// A re-roll must still differ from the previous row's right lane.
				while(left == right || i > 0 && right == effects[i - 1].right.type)
					right = randomInRange(0, laneLimit);
				
				// Sizes and positions follow the chosen kind. Each row's y is the row below's y
				// minus this kind's height, so rows of different heights stack without gaps.
				effects[i].left.state = 1;
				effects[i].left.type = left;
				effects[i].left.bounds.x = 0;
				if(i == 0)
					effects[i].left.bounds.y = Display.Y - blockHeights[left];
				else effects[i].left.bounds.y = effects[i - 1].left.bounds.y - blockHeights[left];
				effects[i].left.bounds.width = blockWidths[left];
				effects[i].left.bounds.height = blockHeights[left];
				
				effects[i].right.state = 1;
				effects[i].right.type = right;
				effects[i].right.bounds.x = Display.X - blockWidths[right];
				if(i == 0)
					effects[i].right.bounds.y = Display.Y - blockHeights[right];
				else effects[i].right.bounds.y = effects[i - 1].right.bounds.y - blockHeights[right];
				effects[i].right.bounds.width = blockWidths[right];
				effects[i].right.bounds.height = blockHeights[right];
			}
		break;
		}

			// initialize the bonuses object
		switch(mode){
		case MODE_BLOCK:
			// Mode 0: one row per Display.Y, so the two computations give 1 and then 1 + 1 = 2
			// slots. The assignment on the next line is overwritten.
			rowHeight = Display.Y;
			isDirty = true;
			bonusCount = Display.Y / rowHeight;
			if(Display.Y % rowHeight == 0)
				bonusCount = Display.Y / rowHeight + 1;
			else bonusCount = Display.Y / rowHeight + 2;
			bonuses = new Controller[bonusCount];
			overlayWidgets = new Controller[bonusCount];
			bonusPool = new Bag(kindCount);
			rightBag = new Bag(kindCount);
			// Each side has its own bag holding kinds 0 to kindCount - 1. A kind taken out for a
			// slot stays out until scrollPlayfield passes it back through release, so no two live
			// slots on one side share a kind.
			for(byte i = 0; i < kindCount; i ++){
				bonusPool.put(i);
				rightBag.put(i);
			}
			for(int i = 0; i < bonusCount; i ++){
				bonuses[i] = new Controller();
				// Picks a random position in the bag, reads the kind there with take, and removes
				// it with removeAt. The bag must not be empty here, because randomInRange(0, -1)
				// divides by zero.
				int roll = randomInRange(0, bonusPool.size() - 1);
				bonuses[i].kind = bonusPool.take(roll);
				bonusPool.removeAt(roll);
				bonuses[i].active = true;
				bonuses[i].valid = true;
				bonuses[i].bounds.width = backFrames[bonuses[i].kind].width;
				bonuses[i].bounds.height = backFrames[bonuses[i].kind].height;
				// The left bonus is right-aligned to the inner edge of a kind 0 side block,
				// sitting against the wall.
				bonuses[i].bounds.x = blockWidths[0] - backFrames[bonuses[i].kind].width;
				// Shifts bind looser than minus, so this centres the bonus in the lower half of
				// its row. With rowHeight 320 and height 40, slot 0 gets 0 + 160 + 60 = 220 and
				// slot 1 gets -320 + 160 + 60 = -100, one row higher.
				if(isDirty)
					bonuses[i].bounds.y = rowHeight - (i + 1) * rowHeight + (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[i].bounds.height >> 1);
				else bonuses[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - bonuses[i].bounds.height >> 1);
				
				overlayWidgets[i] = new Controller();
				roll = randomInRange(0, rightBag.size() - 1);
				// The right kind is re-rolled while it equals the left kind of the same slot. The
				// check only runs when more than one kind remains, so a bag with a single kind
				// hands it out even if it matches.
				byte newKind = rightBag.take(roll);
				if(rightBag.size() > 1)
					while(newKind == bonuses[i].kind)
						newKind = rightBag.take(roll = randomInRange(0, rightBag.size() - 1));
				overlayWidgets[i].kind = newKind;
				rightBag.removeAt(roll);
				overlayWidgets[i].active = true;
				overlayWidgets[i].valid = true;
				overlayWidgets[i].bounds.width = backFrames[overlayWidgets[i].kind].width;
				overlayWidgets[i].bounds.height = backFrames[overlayWidgets[i].kind].height;
				// The right bonus starts at the inner edge of a kind 0 block on the right wall.
				overlayWidgets[i].bounds.x = Display.X - blockWidths[0];
				// Right bonuses are centred in the upper half of their row. With rowHeight 320 and
				// height 40, slot 0 gets (160 - 40) >> 1 = 60 and slot 1 gets -320 + 60 = -260.
				if(isDirty)
					overlayWidgets[i].bounds.y = rowHeight - (i + 1) * rowHeight + ((rowHeight >> 1) - overlayWidgets[i].bounds.height >> 1);
				else overlayWidgets[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - overlayWidgets[i].bounds.height >> 1);
				
			}
			break;
		case MODE_DRIVE:
		case MODE_EVASION:
			rowHeight = Display.Y;
			// In modes 1 and 2, the half-row placement applies only when a row is taller than edge
			// frame 4. Otherwise both sides are centred in the full row.
			if(rowHeight > backFrames[4].height)
				isDirty = true;
			else
				isDirty = false;
			bonusCount = Display.Y / rowHeight;
			if(Display.Y % rowHeight == 0)
				bonusCount = Display.Y / rowHeight + 1;
			else bonusCount = Display.Y / rowHeight + 2;
			bonuses = new Controller[bonusCount];
			overlayWidgets = new Controller[bonusCount];
			bonusPool = new Bag(kindCount);
			rightBag = new Bag(kindCount);
			for(byte i = 0; i < kindCount; i ++){
				bonusPool.put(i);
				rightBag.put(i);
			}
			for(int i = 0; i < bonusCount; i ++){
				bonuses[i] = new Controller();
				int roll = randomInRange(0, bonusPool.size() - 1);
				bonuses[i].kind = bonusPool.take(roll);
				bonusPool.removeAt(roll);
				bonuses[i].active = true;
				bonuses[i].valid = true;
				bonuses[i].bounds.width = backFrames[bonuses[i].kind].width;
				bonuses[i].bounds.height = backFrames[bonuses[i].kind].height;
				// Bonus kinds 0 and 3 are pushed a random 5 to 10 pixels further into the wall
				// than the other kinds. The right side mirrors this by adding the same kind of
				// offset.
				if(bonuses[i].kind != 0 && bonuses[i].kind != 3)
					bonuses[i].bounds.x = blockWidths[0] - backFrames[bonuses[i].kind].width;
				else bonuses[i].bounds.x = blockWidths[0] - backFrames[bonuses[i].kind].width - randomInRange(5, 10);
				if(isDirty)
					bonuses[i].bounds.y = rowHeight - (i + 1) * rowHeight + (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[i].bounds.height >> 1);
				else bonuses[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - bonuses[i].bounds.height >> 1);
				
				overlayWidgets[i] = new Controller();
				roll = randomInRange(0, rightBag.size() - 1);
				byte newKind = rightBag.take(roll);
				if(rightBag.size() > 1)
					while(newKind == bonuses[i].kind)
						newKind = rightBag.take(roll = randomInRange(0, rightBag.size() - 1));
				overlayWidgets[i].kind = newKind;
				rightBag.removeAt(roll);
				overlayWidgets[i].active = true;
				overlayWidgets[i].valid = true;
				overlayWidgets[i].bounds.width = backFrames[overlayWidgets[i].kind].width;
				overlayWidgets[i].bounds.height = backFrames[overlayWidgets[i].kind].height;
				if(overlayWidgets[i].kind != 0 && overlayWidgets[i].kind != 3)
					overlayWidgets[i].bounds.x = Display.X - blockWidths[0];
				else overlayWidgets[i].bounds.x = Display.X - blockWidths[0] + randomInRange(5, 10);
				if(isDirty)
					overlayWidgets[i].bounds.y = rowHeight - (i + 1) * rowHeight + ((rowHeight >> 1) - overlayWidgets[i].bounds.height >> 1);
				else overlayWidgets[i].bounds.y = Display.Y - (i + 1) * rowHeight + (rowHeight - overlayWidgets[i].bounds.height >> 1);
			}
		break;
		
		case MODE_RUSH:
			// Mode 3 uses rows a quarter of Display.Y tall. Display.Y 320 gives rows of 80 and 320
			// / 80 + 1 = 5 slots. Display.Y 322 leaves a remainder, so it gives 4 + 2 = 6 slots.
			rowHeight = Display.Y >> 2;
			bonusCount = Display.Y / rowHeight;
			if(Display.Y % rowHeight == 0)
				bonusCount = Display.Y / rowHeight + 1;
			else bonusCount = Display.Y / rowHeight + 2;
			bonuses = new Controller[bonusCount];
			for(int i = 0; i < bonusCount; i ++){
				bonuses[i] = new Controller();
				// Rush bonuses take kind 0 or 1 directly, with no bag and no right-side slots.
				// They are drawn with strip frames 2 and 3.
				byte kind = (byte) randomInRange(0, 1);
				bonuses[i].kind = kind;
				bonuses[i].active = true;
				bonuses[i].valid = true;
				
				bonuses[i].bounds.width = altTileImages[bonuses[i].kind + 2].width;
				bonuses[i].bounds.height = altTileImages[bonuses[i].kind + 2].height;
				// Even slots get a random x in the left half, from 10 to half of Display.X. Odd
				// slots get one in the right half, from 10 past the middle to Display.X minus
				// their width. This spreads the column from side to side.
				if(i % 2 == 0)
					bonuses[i].bounds.x = randomInRange(10, Display.X >> 1);
				else bonuses[i].bounds.x = randomInRange((Display.X >> 1) + 10, Display.X - bonuses[i].bounds.width);
				bonuses[i].bounds.y = rowHeight - (i + 1) * rowHeight + (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[i].bounds.height >> 1);
			} 
		break;
		}
	}
	
	public void clearArrays(){
		// Releases every row and slot and empties both bags. Each array entry must be non-null.
		// Mode 3 never creates overlayWidgets, so that array is null then and the second loop is
		// skipped.
		if(effects != null){
			for(int i = 0; i < effects.length; i ++){
				
				effects[i].release();
				effects[i] = null;
			}
			effects = null;
		}
		
		if(bonuses != null){
			for(int i = 0; i < bonuses.length; i ++){
				bonuses[i].release();
				bonuses[i] = null;
			}
			bonuses = null;
		}
		
		if(overlayWidgets != null){
			for(int i = 0; i < overlayWidgets.length; i ++){
				overlayWidgets[i].release();
				overlayWidgets[i] = null;
			}
			overlayWidgets = null;
		}
		
		if(bonusPool != null){
			bonusPool.removeAllElements();
			bonusPool = null;
		}
		
		if(rightBag != null){
			rightBag.removeAllElements();
			rightBag = null;
		}
	}
	
	public void refillLeft(int start){
		// Called after slot start has scrolled off the bottom. Slots above it move down one index,
		// so index 0 stays the lowest slot, and the last slot is rebuilt one row above the slot
		// before it. Values are copied field by field; the objects stay in place.
		switch(mode){
		case MODE_BLOCK:
			for(int i = start; i < bonusCount - 1; i ++){
				bonuses[i].active = bonuses[i + 1].active;
				bonuses[i].valid = bonuses[i + 1].valid;
				bonuses[i].kind = bonuses[i + 1].kind;
				
				bonuses[i].bounds.x = bonuses[i + 1].bounds.x;
				bonuses[i].bounds.y = bonuses[i + 1].bounds.y;
				bonuses[i].bounds.width = bonuses[i + 1].bounds.width;
				bonuses[i].bounds.height = bonuses[i + 1].bounds.height;
				
			}
			
			// scrollPlayfield passes the departing slot's kind back to bonusPool just before this
			// call, so the bag has at least that kind to offer.
			int roll = randomInRange(0, bonusPool.size() - 1);
			bonuses[bonusCount - 1].kind = bonusPool.take(roll);
			bonusPool.removeAt(roll);
			bonuses[bonusCount - 1].active = true;				
			bonuses[bonusCount - 1].bounds.width = backFrames[bonuses[bonusCount - 1].kind].width;
			bonuses[bonusCount - 1].bounds.height = backFrames[bonuses[bonusCount - 1].kind].height;
			// A kind 1 bonus is pinned 14 pixels from the left. Other kinds are right-aligned to
			// leftBound's right edge.
			switch(bonuses[bonusCount - 1].kind){
			case 1: bonuses[bonusCount - 1].bounds.x = 14;
			break;
			
			default:
				bonuses[bonusCount - 1].bounds.x = leftBound.x + leftBound.width - backFrames[bonuses[bonusCount - 1].kind].width;
			break;
			}
			
			// The new slot moves one whole row up from the previous top slot: undo that slot's
			// centring, go up two half rows, then apply the new centring. Previous y 220 with both
			// heights 40 and rowHeight 320 gives 220 - 60 - 160 - 160 + 60 = -100.
			if(isDirty)
				bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - ((rowHeight >> 1) - bonuses[bonusCount - 2].bounds.height >> 1) - (rowHeight >> 1) - (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[bonusCount - 1].bounds.height >> 1);
			else bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - (rowHeight - bonuses[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - bonuses[bonusCount - 1].bounds.height >> 1);
			
			// While a kind 0 bonus block is live, a new slot that overlaps it is marked invalid.
			// With no live bonus block, valid keeps the value the slot already had.
			if(bonus.active && bonus.kind == 0){	
				if(overlaps(bonuses[bonusCount - 1].bounds, bonus.bounds)){
					bonuses[bonusCount - 1].valid = false;
				}
				else bonuses[bonusCount - 1].valid = true;
			}
			break;
			
			// Modes 1 and 2 place the new slot by the same rules as initBoard: kinds 0 and 3 go 5
			// to 10 pixels deeper into the wall.
			case MODE_DRIVE:
			case MODE_EVASION:
				for(int i = start; i < bonusCount - 1; i ++){
					bonuses[i].active = bonuses[i + 1].active;
					bonuses[i].valid = bonuses[i + 1].valid;
					bonuses[i].kind = bonuses[i + 1].kind;
					
					bonuses[i].bounds.x = bonuses[i + 1].bounds.x;
					bonuses[i].bounds.y = bonuses[i + 1].bounds.y;
					bonuses[i].bounds.width = bonuses[i + 1].bounds.width;
					bonuses[i].bounds.height = bonuses[i + 1].bounds.height;
				}
				
				roll = randomInRange(0, bonusPool.size() - 1);
				bonuses[bonusCount - 1].kind = bonusPool.take(roll);
				bonusPool.removeAt(roll);
				bonuses[bonusCount - 1].active = true;				
				bonuses[bonusCount - 1].bounds.width = backFrames[bonuses[bonusCount - 1].kind].width;
				bonuses[bonusCount - 1].bounds.height = backFrames[bonuses[bonusCount - 1].kind].height;
				if(bonuses[bonusCount - 1].kind != 0 && bonuses[bonusCount - 1].kind != 3)
					bonuses[bonusCount - 1].bounds.x = blockWidths[0] - backFrames[bonuses[bonusCount - 1].kind].width;
				else bonuses[bonusCount - 1].bounds.x = blockWidths[0] - backFrames[bonuses[bonusCount - 1].kind].width - randomInRange(5, 10);
				if(isDirty)
					bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - ((rowHeight >> 1) - bonuses[bonusCount - 2].bounds.height >> 1) - (rowHeight >> 1) - (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[bonusCount - 1].bounds.height >> 1);
				else bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - (rowHeight - bonuses[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - bonuses[bonusCount - 1].bounds.height >> 1);
				
				// The bonus rectangle is copied into clipRect with its y replaced by distance
				// minus the bonus y before the overlap test. A kind 1 bonus is tested on this
				// side.
				if(bonus.active && bonus.kind == 1){	
					clipRect.x = bonus.bounds.x;
					clipRect.y = distance - bonus.bounds.y;
					clipRect.width = bonus.bounds.width;
					clipRect.height = bonus.bounds.height;
					if(overlaps(bonuses[bonusCount - 1].bounds, clipRect)){
						bonuses[bonusCount - 1].valid = false;
					}
					else bonuses[bonusCount - 1].valid = true;	
				}
				
				break;
			
			case MODE_RUSH:
				for(int i = start; i < bonusCount - 1; i ++){
					bonuses[i].active = bonuses[i + 1].active;
					bonuses[i].valid = bonuses[i + 1].valid;
					bonuses[i].kind = bonuses[i + 1].kind;
					
					bonuses[i].bounds.x = bonuses[i + 1].bounds.x;
					bonuses[i].bounds.y = bonuses[i + 1].bounds.y;
					bonuses[i].bounds.width = bonuses[i + 1].bounds.width;
					bonuses[i].bounds.height = bonuses[i + 1].bounds.height;
				}
				
				// Rush slots take kind 0 or 1 at random and reuse the half-row y formula. Overlap
				// with a bonus is not checked in this mode.
				byte kind = (byte) randomInRange(0, 1);
				bonuses[bonusCount - 1].kind = kind;
				bonuses[bonusCount - 1].active = true;				
				bonuses[bonusCount - 1].bounds.width = altTileImages[bonuses[bonusCount - 1].kind + 2].width;
				bonuses[bonusCount - 1].bounds.height = altTileImages[bonuses[bonusCount - 1].kind + 2].height;
				scrollDelta ++;
				// The first refill makes scrollDelta 1, which is odd, so it goes to the right
				// half. The next refill goes to the left half, and so on.
				if(scrollDelta % 2 == 0)
					bonuses[bonusCount - 1].bounds.x = randomInRange(10, Display.X >> 1);
				else bonuses[bonusCount - 1].bounds.x = randomInRange((Display.X >> 1) + 10, Display.X - bonuses[bonusCount - 1].bounds.width);
				bonuses[bonusCount - 1].bounds.y = bonuses[bonusCount - 2].bounds.y - ((rowHeight >> 1) - bonuses[bonusCount - 2].bounds.height >> 1) - (rowHeight >> 1) - (rowHeight >> 1) + ((rowHeight >> 1) - bonuses[bonusCount - 1].bounds.height >> 1);
			break;
		}

	}
	
	/**
	 * The right-side counterpart of refillLeft, drawing from rightBag. Here the bonus kinds
	 * that mark an overlap are swapped compared with the left side.
	 */
	public void refillRight(int start){
				switch(mode){
				case MODE_BLOCK: 
					for(int i = start; i < bonusCount - 1; i ++){
						overlayWidgets[i].active = overlayWidgets[i + 1].active;
						overlayWidgets[i].valid = overlayWidgets[i + 1].valid;
						overlayWidgets[i].kind = overlayWidgets[i + 1].kind;
						
						overlayWidgets[i].bounds.x = overlayWidgets[i + 1].bounds.x;
						overlayWidgets[i].bounds.y = overlayWidgets[i + 1].bounds.y;
						overlayWidgets[i].bounds.width = overlayWidgets[i + 1].bounds.width;
						overlayWidgets[i].bounds.height = overlayWidgets[i + 1].bounds.height;
						
					}
					
					// The new kind comes from rightBag. scrollPlayfield passes the departing kind
					// back just before this call.
					int roll = randomInRange(0, rightBag.size() - 1);
					byte kind = rightBag.take(roll);
					overlayWidgets[bonusCount - 1].kind = kind;
					rightBag.removeAt(roll);
					overlayWidgets[bonusCount - 1].active = true;				
					overlayWidgets[bonusCount - 1].bounds.width = backFrames[overlayWidgets[bonusCount - 1].kind].width;
					overlayWidgets[bonusCount - 1].bounds.height = backFrames[overlayWidgets[bonusCount - 1].kind].height;
					switch(overlayWidgets[bonusCount - 1].kind){
					case 1: 
						// Kind 1 is pinned 14 pixels in from Display.X, mirroring the left side's
						// 14. Other kinds sit rightBound's width in from that edge.
						overlayWidgets[bonusCount - 1].bounds.x = Display.X - 14;
					break;
					
					default: 
					
						overlayWidgets[bonusCount - 1].bounds.x = Display.X - rightBound.width;
					break;
					}
					
					// Unlike refillLeft, this moves up one full rowHeight because right slots use
					// the upper-half centring. Previous y 60, heights 40, rowHeight 320 gives 60 -
					// 60 - 320 + 60 = -260, matching initBoard's slot 1.
					if(isDirty)
						overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - ((rowHeight >> 1) - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + ((rowHeight >> 1) - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					else overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - (rowHeight - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					
					if(bonus.active && bonus.kind == 1){	
						if(overlaps(overlayWidgets[bonusCount - 1].bounds, bonus.bounds)){
							overlayWidgets[bonusCount - 1].valid = false;
						}
						else overlayWidgets[bonusCount - 1].valid = true;
					}
				
				break;
				
				case MODE_DRIVE:
				case MODE_EVASION:
					for(int i = start; i < bonusCount - 1; i ++){
						overlayWidgets[i].active = overlayWidgets[i + 1].active;
						overlayWidgets[i].valid = overlayWidgets[i + 1].valid;
						overlayWidgets[i].kind = overlayWidgets[i + 1].kind;
						
						overlayWidgets[i].bounds.x = overlayWidgets[i + 1].bounds.x;
						overlayWidgets[i].bounds.y = overlayWidgets[i + 1].bounds.y;
						overlayWidgets[i].bounds.width = overlayWidgets[i + 1].bounds.width;
						overlayWidgets[i].bounds.height = overlayWidgets[i + 1].bounds.height;
					}
					
					roll = randomInRange(0, rightBag.size() - 1);
					kind = rightBag.take(roll);
					overlayWidgets[bonusCount - 1].kind = kind;
					rightBag.removeAt(roll);
					overlayWidgets[bonusCount - 1].active = true;				
					overlayWidgets[bonusCount - 1].bounds.width = backFrames[overlayWidgets[bonusCount - 1].kind].width;
					overlayWidgets[bonusCount - 1].bounds.height = backFrames[overlayWidgets[bonusCount - 1].kind].height;
					if(overlayWidgets[bonusCount - 1].kind != 0 && overlayWidgets[bonusCount - 1].kind != 3)
						overlayWidgets[bonusCount - 1].bounds.x = Display.X - blockWidths[0];
					else overlayWidgets[bonusCount - 1].bounds.x = Display.X - blockWidths[0] + randomInRange(5, 10);
					
					if(isDirty)
						overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - ((rowHeight >> 1) - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + ((rowHeight >> 1) - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					else overlayWidgets[bonusCount - 1].bounds.y = overlayWidgets[bonusCount - 2].bounds.y - (rowHeight - overlayWidgets[bonusCount - 2].bounds.height >> 1) - rowHeight + (rowHeight - overlayWidgets[bonusCount - 1].bounds.height >> 1);
					
					// On the right, the overlap test is against a kind 0 bonus, the opposite of
					// refillLeft's choice in these modes.
					if(bonus.active && bonus.kind == 0){	
						clipRect.x = bonus.bounds.x;
						clipRect.y = distance - bonus.bounds.y;
						clipRect.width = bonus.bounds.width;
						clipRect.height = bonus.bounds.height;
						if(overlaps(overlayWidgets[bonusCount - 1].bounds, clipRect)){
							overlayWidgets[bonusCount - 1].valid = false;
						}
						else overlayWidgets[bonusCount - 1].valid = true;
					}
				break;
				
				// Rush mode has no right-side slots, so there is nothing to refill.
				case MODE_RUSH:
					break;
				}

	}
	
	/**
	 * Drops the level's objects: the bonus, the scratch and bound rectangles, the lane bag, the
	 * pickup vector, the enemies, the tiles and the side rows. It keeps all loaded art. init calls
	 * it before unloading art, and prepareLevel calls it alone before a restart.
	 */
	public void dispose(){
		if(bonus != null) bonus = null;		
		if(clipRect != null) clipRect = null;
			if(leftBound != null) leftBound = null;
			if(rightBound != null) rightBound = null;
			// The border aliases are pointed at the now-null bounds.
			leftBorder = leftBound;
			rightBorder = rightBound;
			
				if(effectPlayer != null){
					effectPlayer.removeAllElements();
					effectPlayer = null;
					// freeLanes is cleared together with effectPlayer, so spawnSprites does not
					// pick a lane from the dropped bag.
					freeLanes = effectPlayer;
				}
				if(bullets != null){
					bullets.removeAllElements();
					bullets = null;
				}
				if(enemies != null){
					// Each enemy is released before its slot is cleared. Every slot must hold an
					// Actor, which both level builders guarantee.
					for(int i = 0; i < enemies.length; i ++){
						enemies[i].release();
						enemies[i] = null;
					}
					enemies = null;
				}
				
				
				// releaseBlocks and clearArrays finish the job for tiles, rows, bonus slots and
				// bags.
				releaseBlocks();
				clearArrays();
	}


// The level reset and setup, the player and enemy spawning, and the checks of player shots
// against enemies.
	public int blockColor;
	/**
	 * The animator built from the player frames in loadMenuAssets. setupPlayer and initLevel
	 * attach it to the player sprite when player.type is 0, 1 or 2.
	 */
	public Animator frameLoader;
	public Actor player;
	/**
	 * The gap left below the player. Both setups set it to 0, so the player's bottom touches
	 * Game.height.
	 */
	public int bottomMargin;
	public int pendingShots;
	/**
	 * Held-key flags. keyPressed sets them, keyReleased clears them, updatePlayer reads leftHeld,
	 * rightHeld and fireHeld, and the setups clear them.
	 */
	public static boolean leftHeld;
	public static boolean rightHeld;
	public static boolean fireHeld;
	public static boolean isDemoMode;
	public static boolean autoFire;
	/**
	 * Bag of free lane numbers 1 to 4. A spawning enemy takes one, and moveEnemiesDown passes it
	 * back through release when the enemy leaves or finishes dying. The same bag is reachable as
	 * freeLanes.
	 */
	public Bag effectPlayer;
	public Rect viewport;
	/**
	 * The effect animator under the name used by the hit code. Enemies that die by shot, ramming
	 * or collision play it (or explosionSprite) as their death effect, and the movers give it to
	 * the player's death animation when no data is set.
	 */
	public Animator bulletImage;
	public Animator explosionSprite;
	/**
	 * bulletImage2 is the player's shot image and sets each shot's size. overlayImage2 is the
	 * image centred above the player, which fireShot uses to place new shots. loadMenuAssets sets
	 * both.
	 */
	public Image bulletImage2;
	public Image overlayImage2;
	/**
	 * Set by fireShot and checked there, so one fireHeld frame cannot produce more than one shot.
	 * updatePlayer clears it together with fireCooldownActive once cooldownTimer reaches 200.
	 */
	public boolean cooldownActive;
	public Actor[] enemies;
	public int[] spriteWidths;
	public int[] spriteHeights;
	public int comboCount;
	/**
	 * The bonus block in mode 0. spawnLeftBlock and spawnRightBlock activate it on a kind 7 block,
	 * scrollPlayfield keeps its y on that block, and update resets it once it passes the bottom.
	 */
	public Controller bonus;
	public Rect clipRect;
	/**
	 * The clamp edges: the player and the sideways-moving enemies are kept between leftBound's
	 * right edge and rightBound's x. layoutBlocks writes them through leftBorder and rightBorder.
	 */
	public Rect leftBound;
	public Rect rightBound;
	/**
	 * The health bar in paintHud is barLength times health wide, and barLength is 62 / health at
	 * setup. With health 5 that is 12 per point, 60 pixels when full. The armor bar uses
	 * expBarLength, 10 pixels per point.
	 */
	public int barLength;
	public int expBarLength;
	public byte drawMode;
	/**
	 * Kill tallies that recordKill fills per enemy type. computeScores weights them for the end
	 * bonus: hintTimer 400, cursorMoves 150, and fillIndex, fillCount and pressTimer 100 each.
	 */
	public int fillIndex;
	public int fillCount;
	public int pressTimer;
	public int cursorMoves;
	public int hintTimer;
	public int type2Kills;
	public int type8Kills;
	/**
	 * comboCount2 counts type 2 pickups already spawned and spawnDelayB is the distance per type 2
	 * pickup. hitCount and levelTarget are the same pair for type 1 pickups. spawnFallingItems
	 * releases one pickup each time a quotient passes its count.
	 */
	public int comboCount2;
	public int dropCount;
	public int spawnDelayB;
	public int levelTarget;
	public int bonusCount2;
	/**
	 * A head start added to distance in spawnFallingItems, one and a half Game.height. With
	 * Game.height 320 it is 480, so the first pickup arrives 480 units of distance earlier than
	 * distance alone would give.
	 */
	public int missCount;
	/**
	 * Counts every hit the player takes from an enemy shot or a ram. computeScores subtracts 50
	 * points per hit from the 5000 base bonus, so 4 hits leave 4800, and more than 100 hits make
	 * the bonus negative.
	 */
	public int bossHits;
	/**
	 * Gains 100 for each type 3 pickup collected. It is not part of computeScores.
	 */
	public int escapeCount;
	public int scoreA;
	/**
	 * Sets the size of the enemies array in resetLevel. Story levels set it per level: 1 for the
	 * level 7 and 11 bosses and 2 for level 3's pair of side bosses.
	 */
	public int enemySlotCount;
	/**
	 * When true, pickups exist for the level: resetLevel creates the bullets vector, and update
	 * spawns, moves and collects pickups. Story level 0 leaves it false.
	 */
	public boolean isFinished;
	/**
	 * Counts kills of types 2, 3, 4, 5 and 8. Story level 8 ends when it reaches 9, and paintHud
	 * shows it as count/9.
	 */
	public int chainCount;
	/**
	 * autoSpawn and autoRespawn keep the two guide markers next to the player on story level 0.
	 * Pressing left clears autoSpawn and pressing right clears autoRespawn, which hides that
	 * marker.
	 */
	public boolean autoSpawn = true;
	public boolean autoRespawn = true;
	// Set after a shot; cleared again once cooldownTimer reaches 200
	public boolean fireCooldownActive;
	public int shotsFired;
	/**
	 * A scratch rectangle for level 11. Its x and y are set to the enemy position plus the
	 * CollisionTuning offsets before each overlap test.
	 */
	public Rect hitBox = new Rect();
	public int cooldownTimer;
	public int speedTimer;

	// =============================================================
	// LEVEL SETUP
	// =============================================================

	/**
	 * Initializes all per-level state, creates the player, sprite pools,
	 * and bullet vector at the start of a new level.
	 */
	public void initLevel() {
		Game.phase = 0;
		targetCount = 0;
		fireCooldownActive = false;
		distance = 0;
		comboCount = 0;
		speedTimer = 0;
		bossHits = 0;


		leftHeld = false;
		rightHeld = false;
		isDemoMode = false;
		fireHeld = false;
		autoFire = false;
		cooldownActive = false;
		pendingShots = 0;
		cooldownTimer = 0;
		fillIndex = 0;
		fillCount = 0;
		pressTimer = 0;
		cursorMoves = 0;
		hintTimer = 0;
		chainCount = 0;
		escapeCount = 0;
		comboCount2 = 0;
		hitCount = 0;
		dropCount = 0;
		spawnDelayB = 0;
		levelTarget = 0;
		bonusCount2 = 0;
		scoreA = 0;

		// A new bonus, clipRect and bounds are made each time because dispose sets them to null.
		bonus = new Controller();
		bonus.reset();
		clipRect = new Rect();
		leftBound = new Rect();
		rightBound = new Rect();
		// Both border names must point at these Rects before layoutBlocks runs, because
		// layoutBlocks writes through leftBorder and rightBorder and the movers read leftBound and
		// rightBound.
		leftBorder = leftBound;
		rightBorder = rightBound;
		// With Game.height 320 this is 320 + 160 = 480.
		missCount = Game.height + (Game.height >> 1);

		blockColor = 0;
		tileType = blockColor;

		isFinished = true;

		// This mode starts with two slots' worth of pacing but builds four enemy slots below.
		// update raises enemySlotCount at each phase change.
		enemySlotCount = 2;

		bullets = new Vector(5, 5);

		// layoutBlocks uses the tile size and the border Rects. initBoard uses the frames from
		// loadStageFrames and kindCount. The player setup below needs effectSprites from loading
		// step 5.
		layoutBlocks();

		initBoard();

		// Shot speed depends on the device class
		switch (bannerIndex) {
			case 0:
				maxSpeed = 9;
				break;
			default:
				maxSpeed = 7;
				break;
		}

		fireCooldownActive = false;

		bottomMargin = 0;

		// Create the player at the bottom centre of the screen.
		player = new Actor();

		player.type = drawMode;
		player.direction = 4;
		player.state = 0;
		// The player is centred horizontally on Game.width and its bottom rests on Game.height,
		// sized from player frame 0. A 240-wide screen and a 30-pixel frame give x = 120 - 15 =
		// 105.
		player.bounds.x = (Game.width >> 1) - (this.effectSprites[0].width >> 1);
		player.bounds.y = Game.height - bottomMargin - this.effectSprites[0].height;
		player.bounds.width = this.effectSprites[0].width;
		player.bounds.height = this.effectSprites[0].height;
		player.speedX = 3;
		player.speedY = 2;
		player.active = true;
		player.effectAnim.setAnimator(bulletImage);
		player.canShoot = true;
		player.health = 5;

		player.armor = 5;
		player.ammo = 12;
		player.shots = new Vector(5, 5);

		// imageSet only takes the values 0, 1 and 2, so this test holds for every player set this
		// class produces.
		if ((player.type == 1) || (player.type == 2) || (player.type == 0)) {
			if (player.spriteAnim.getAnimator() == null) {
				player.spriteAnim.setAnimator(this.frameLoader);
			}

			player.spriteAnim.setSequence(0);
			player.spriteAnim.setFrame(0);
			player.spriteAnim.setX(player.bounds.x);
			player.spriteAnim.setY(player.bounds.y);

		}

		// Computed after health is set, so the full bar is about 62 pixels wide. Health 5 gives 12
		// per point, a 60-pixel bar.
		barLength = 62 / player.health;//ammoBar
		expBarLength = 10;//ExperienceBar
		// The four lane numbers. Each spawned enemy takes one out, so at most four enemies hold a
		// lane at once.
		effectPlayer = new Bag(4);
		effectPlayer.put((byte) 1);
		effectPlayer.put((byte) 2);
		effectPlayer.put((byte) 3);
		effectPlayer.put((byte) 4);
		freeLanes = effectPlayer;
		Game.phase = 0;
		// Four slots regardless of enemySlotCount. spawnEnemies fills every inactive slot while
		// the lane bag has lanes left.
		enemies = new Actor[4];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Actor();
		}


		spawnEnemies();

	}

	/**
	 * Resets all per-level state for a fresh game session. Rebuilds the grid
	 * board, player, sprites, and enemy pool according to the game mode.
	 */
	public void resetLevel() {

		// Story-mode counterpart of initLevel. It clears the counters, sets the pickup pacing and
		// enemy slot count per level, rebuilds the board and player, and spawns with spawnSprites.
		// Loading phase 2 and updateScene step 7 call it when the game mode is 0.
		shotsFired = 0;
		Game.levelEnded = false;

		fireCooldownActive = false;
		distance = 0;
		comboCount = 0;
		speedTimer = 0;
		bossHits = 0;
		leftHeld = false;
		rightHeld = false;
		isDemoMode = false;
		fireHeld = false;
		autoFire = false;
		cooldownActive = false;
		pendingShots = 0;
		cooldownTimer = 0;
		fillIndex = 0;
		fillCount = 0;
		pressTimer = 0;
		cursorMoves = 0;
		hintTimer = 0;
		chainCount = 0;
		escapeCount = 0;
		comboCount2 = 0;
		hitCount = 0;
		dropCount = 0;
		spawnDelayB = 0;
		levelTarget = 0;
		bonusCount2 = 0;
		scoreA = 0;
		// Starts false, and each level except 0 sets it true below. So level 0 gets no pickup
		// vector, and update skips pickup handling there.
		isFinished = false;
		bonus = new Controller();
		bonus.reset();
		clipRect = new Rect();
		leftBound = new Rect();
		rightBound = new Rect();
		leftBorder = leftBound;
		rightBorder = rightBound;
		missCount = Game.height + (Game.height >> 1);
		blockColor = 0;
		tileType = blockColor;

		// Per-level pacing. levelTarget is the distance per type 1 pickup, spawnDelayB the
		// distance per type 2 pickup, and enemySlotCount the number of enemy slots. Levels 1 and 9
		// leave one delay at 0 and levels 7 and 11 the other, and spawnFallingItems only divides
		// by the nonzero one for those levels.
		switch (Game.level) {
			case 0:
				autoSpawn = true;
				autoRespawn = true;
				isFinished = false;
				enemySlotCount = 2;
				break;

			case 1:
				isFinished = true;
				levelTarget = 1000;
				enemySlotCount = 3;
				break;

			case 2:
				isFinished = true;
				levelTarget = 750;
				spawnDelayB = 550;
				enemySlotCount = 3;
				break;

			case 3:
				isFinished = true;
				levelTarget = 1000;
				spawnDelayB = 550;
				enemySlotCount = 2;
				break;

			case 4:
				isFinished = true;
				levelTarget = 750;
				spawnDelayB = 550;
				enemySlotCount = 3;
				break;

			case 5:
				isFinished = true;
				levelTarget = 750;
				spawnDelayB = 550;
				enemySlotCount = 4;
				break;

			case 6:
				isFinished = true;
				levelTarget = 650;
				spawnDelayB = 550;
				enemySlotCount = 4;
				break;

			case 7:
				isFinished = true;
				spawnDelayB = 375;
				enemySlotCount = 1;
				break;

			case 8:
				isFinished = true;
				levelTarget = 750;
				spawnDelayB = 550;
				enemySlotCount = 3;
				break;

			case 9:
				isFinished = true;
				levelTarget = 500;
				spawnDelayB = 0;
				enemySlotCount = 3;
				break;

			case 10:
				isFinished = true;
				levelTarget = 750;
				spawnDelayB = 550;
				enemySlotCount = 3;
				break;

			case 11:
				isFinished = true;
				enemySlotCount = 1;
				spawnDelayB = 275;
				break;
		}

		// The pickup vector exists only when this level has pickups. update checks it for null
		// before use.
		if (isFinished) {
			bullets = new Vector(5, 5);
		}

		layoutBlocks();

		// The row and bonus layout must come after layoutBlocks. setupPlayer must come before the
		// bar length below, which divides by player.health.
		this.initBoard();

		setupPlayer();

		// initLayout sizes the distance progress bar that paintBars and updateBars use on distance
		// levels.
		this.initLayout();

		barLength = 62 / player.health;// ammoBar
		expBarLength = 10;// ExperienceBar

		// Recreate effectPlayer bag and enemy pool
		effectPlayer = new Bag(4);
		effectPlayer.put((byte) 1);
		effectPlayer.put((byte) 2);
		effectPlayer.put((byte) 3);
		effectPlayer.put((byte) 4);
		freeLanes = effectPlayer;

		// Unlike initLevel, the array size follows enemySlotCount: 1 for the boss levels 7 and 11,
		// 2 for level 3 and 3 or 4 elsewhere.
		enemies = new Actor[enemySlotCount];
		for (int i = 0; i < enemySlotCount; i++) {
			enemies[i] = new Actor();
		}

		// spawnSprites picks enemy types by Game.level, as opposed to spawnEnemies, which picks by
		// Game.phase.
		this.spawnSprites();


	}


	// =============================================================
	// PLAYER SETUP
	// =============================================================

	/**
	 * Creates a fresh player actor and configures its properties for the
	 * current game mode.
	 */
	public void setupPlayer() {

		// The firing cooldown is cleared so the first press of fire can shoot at once.
		fireCooldownActive = false;

		bottomMargin = 0;

		player = new Actor();

		player.type = drawMode;
		player.direction = 4;
		player.state = 0;
		player.bounds.x = (Game.width >> 1)
				- (this.effectSprites[0].width >> 1);
		player.bounds.y = Game.height - bottomMargin
				- this.effectSprites[0].height;
		player.bounds.width = this.effectSprites[0].width;
		player.bounds.height = this.effectSprites[0].height;
		player.speedX = 3;
		player.speedY = 2;
		player.active = true;
		player.effectAnim.setAnimator(bulletImage);

		// Per-level player stats: whether the player can shoot, top speed, health, armor and ammo.
		// Where a level leaves armor or ammo unset (levels 0 and 1), they keep the new Actor's
		// starting values. Levels 0, 1 and 9 cannot shoot.
		switch (Game.level) {
			case 0:
				player.canShoot = false;
				maxSpeed = 7;
				player.health = 10;
				break;

			case 1:
				player.canShoot = false;
				maxSpeed = 9;
				player.health = 4;
				player.armor = 5;
				break;

			case 2:
				player.canShoot = true;
				maxSpeed = 7;
				player.health = 10;
				player.armor = 0;
				player.ammo = 10;
				break;

			case 3:
				player.canShoot = true;
				maxSpeed = 9;
				player.health = 10;
				player.armor = 5;
				player.ammo = 12;
				break;

			case 4:
				player.armor = 0;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 7;
				player.health = 10;
				break;

			case 5:
			case 6:
			case 8:
				player.armor = 0;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 5;
				player.health = 6;
				break;

			case 7:
				player.armor = 3;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 5;
				player.health = 10;
				player.speedX = 4;
				break;

			case 9:
				player.armor = 0;
				player.ammo = 0;
				player.canShoot = false;
				maxSpeed = 7;
				player.health = 6;
				break;

			case 10:
				player.armor = 2;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 5;
				player.health = 6;
				break;

			case 11:
				player.armor = 5;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 7;
				player.health = 10;
				break;
		}

		// Create a new shot Vector only when the mode lets the player shoot.
		if (player.canShoot) {
			player.shots = new Vector(5, 5);
		}

		// As in initLevel, every player type 0 to 2 gets frameLoader as its animator. The sprite
		// starts at sequence 0, frame 0, at the player's position.
		if ((player.type == 1) || (player.type == 2)
				|| (player.type == 0)) {
			if (player.spriteAnim.getAnimator() == null) {
				player.spriteAnim.setAnimator(this.frameLoader);
			}

			player.spriteAnim.setSequence(0);
			player.spriteAnim.setFrame(0);
			player.spriteAnim.setX(player.bounds.x);
			player.spriteAnim.setY(player.bounds.y);
		}
	}

	// =============================================================
	// FIRE AND BULLET MANAGEMENT
	// =============================================================
	/**
	 * Spawns a single Bullet while the player has ammo and the fire
	 * cooldown is clear; with no ammo left, shooting is switched off.
	 */
	public void fireShot() {
		// A shot is fired only with ammo left and no cooldown. Each shot uses one ammo. When ammo
		// is 0, a fire attempt turns shooting off until a type 2 pickup turns it back on in
		// update.
		if (player.ammo > 0) {
			if (!cooldownActive) {
				shotsFired++;
				player.ammo--;
				cooldownActive = true;

				Bullet arrow = new Bullet();

				// The shot takes bulletImage2's size. Its x centres overlayImage2 over the player
				// and then the shot over that image: player x 100 and width 30, overlay 20 wide,
				// shot 4 wide gives 100 + 5 + 8 = 113.
				arrow.bounds.width = bulletImage2
						.getWidth();
				arrow.bounds.height = bulletImage2
						.getHeight();

				// Horizontally centred over the player
				arrow.bounds.x = player.bounds.x
						+ (player.bounds.width - overlayImage2.getWidth() >> 1)
						+ (overlayImage2.getWidth()
						- bulletImage2.getWidth() >> 1);
				// Placed above the overlay image drawn over the player
				arrow.bounds.y = player.bounds.y - overlayImage2.getHeight()
						- arrow.bounds.height - 5;

				// The shot moves up maxSpeed pixels per frame in the hit checks, stored as a byte.
				arrow.speed = (byte) maxSpeed;
				player.shots.addElement(arrow);
				// Asks paintScreen to draw markerImage above the player once. paintScreen clears
				// the flag after drawing.
				showMarker = true;
			}
		} else {
			// cooldownActive is also cleared, so nothing blocks firing once ammo returns.
			player.canShoot = false;
			cooldownActive = false;
		}
	}

	// =============================================================
	// COLLISION CHECKING
	// =============================================================
	/**
	 * Moves the player's shots and checks them against enemies, using the
	 * enemy position shifted by CollisionTuning.offsetX/offsetY as hit box.
	 */
	public void checkShotsHitEnemiesOffset() {
		if (player.shots != null) {
			// Walks the shots from the end so removeElementAt does not skip the next shot. Each
			// shot first moves up by its speed, and a shot whose top has passed y 0 is removed.
			for (int j = player.shots.size() - 1; j >= 0; j--) {
				Bullet tempBullet = (Bullet) player.shots.elementAt(j);
				tempBullet.bounds.y -= tempBullet.speed;
				if (tempBullet.bounds.y >= 0) {
					for (int e = enemies.length - 1; e >= 0; e--) {
						// Only enemies in state 0 can be hit. A hit enemy goes to state 1 and
						// cannot be hit again until its hitTimer returns it to state 0. Dying
						// enemies (state 2) are skipped.
						if (enemies[e].active && enemies[e].state == 0) {
							// Level 11's hit box is the enemy position shifted by the same
							// CollisionTuning offsets that loadMenuFrames put in the size table.
							hitBox.x = enemies[e].bounds.x + CollisionTuning.offsetX;
							hitBox.y = enemies[e].bounds.y + CollisionTuning.offsetY;
							if (overlaps(tempBullet.bounds, hitBox)) {
								player.shots.removeElementAt(j);
								// Each hit removes one health point. At 0 or below the enemy dies
								// by shot (deathCause 2): the kill is recorded, it stops, and the
								// explosion sequence 1 starts at its position. moveEnemiesDown
								// later drops a pickup for deathCause 2 only.
								enemies[e].health--;
								if (enemies[e].health <= 0) {
									enemies[e].deathCause = 2;
									recordKill(enemies[e].type);
									// --- Start death animation ---
									enemies[e].state = 2; // Dying
									enemies[e].speedX = 0; // Stop horizontal movement
									enemies[e].speedY = 0; // Stop vertical movement
									Animator tempAnimator = enemies[e].effectAnim.getAnimator();
									// The animator is replaced only when it differs. The sequence,
									// frame, position and timer are restarted either way.
									if (tempAnimator == null || tempAnimator != explosionSprite) {
										enemies[e].effectAnim.setAnimator(explosionSprite);
									}
									enemies[e].effectAnim.setSequence(1);
									enemies[e].effectAnim.setFrame(0);
									enemies[e].effectAnim.setX(enemies[e].bounds.x);
									enemies[e].effectAnim.setY(enemies[e].bounds.y);
									enemies[e].effectAnim.setTimer(0);
								} else {
									// Hit but still alive
									enemies[e].state = 1;
								}
								// the shot is gone, so no other enemy can take it
								break;
							}
						}
					}
				} else {
					player.shots.removeElementAt(j);
				}
			}
		}
	}

	/**
	 * Moves the player's shots and checks them against the enemies'
	 * bounds.
	 */
	public void checkShotsHitEnemies() {
		if (player.shots != null) {
			for (int j = player.shots.size() - 1; j >= 0; j--) {

				Bullet tempBullet = (Bullet) player.shots.elementAt(j);
				tempBullet.bounds.y -= tempBullet.speed;
				// Same movement and removal as checkShotsHitEnemiesOffset, but tested against the
				// enemy's own bounds. updatePlayer uses this version everywhere except story level
				// 11.
				if (tempBullet.bounds.y >= 0) {
					for (int e = enemies.length - 1; e >= 0; e--) {
						if (enemies[e].active && enemies[e].state == 0) {
							if (overlaps(tempBullet.bounds, enemies[e].bounds)) {
								player.shots.removeElementAt(j);
								enemies[e].health--;
								if (enemies[e].health <= 0) {
									enemies[e].deathCause = 2;
									recordKill(enemies[e].type);

									// --- Start death animation ---
									enemies[e].state = 2; // Dying
									enemies[e].speedX = 0; // Stop horizontal movement
									enemies[e].speedY = 0; // Stop vertical movement
									Animator tempAnimator = enemies[e].effectAnim.getAnimator();
									// Types 1 and 10 die with explosionSprite and the other types
									// with bulletImage. Type 10 plays sequence 1 and the rest
									// sequence 0.
									if (enemies[e].type == 1 || enemies[e].type == 10) {
										if (tempAnimator == null || tempAnimator != explosionSprite) {
											enemies[e].effectAnim.setAnimator(explosionSprite);
										}
									} else {
										if (tempAnimator == null || tempAnimator != bulletImage) {
											enemies[e].effectAnim.setAnimator(bulletImage);
										}
									}
									if (enemies[e].type == 10) {
										enemies[e].effectAnim.setSequence(1);
									} else {
										enemies[e].effectAnim.setSequence(0);
									}
									enemies[e].effectAnim.setFrame(0);
									enemies[e].effectAnim.setX(enemies[e].bounds.x);
									enemies[e].effectAnim.setY(enemies[e].bounds.y);
									enemies[e].effectAnim.setTimer(0);
								} else {
									// Hit but still alive
									enemies[e].state = 1;
								}
								// the shot is gone, so no other enemy can take it
								break;
							}
						}
					}
				} else {
					player.shots.removeElementAt(j);
				}
			}
		}

	}

	// =============================================================
	// KILL COUNTING
	// =============================================================

	/**
	 * Counts a defeated enemy of the given type.
	 */
	public void recordKill(byte enemyType) {
		// targetCount counts every kill and appears in the endless mode's level text. The switch
		// adds to one tally per type. Types 2 to 5 and 8 also raise chainCount, and types 9 and 10
		// are counted only in targetCount.
		targetCount++;
		switch (enemyType) {
			case 0:
			case 6:
			case 7:
				fillIndex++;
				break;
			case 1:
				hintTimer++;
				break;
			case 2:
				type2Kills++;
				chainCount++;
				break;
			case 3:
				fillCount++;
				chainCount++;
				break;
			case 4:
				pressTimer++;
				chainCount++;
				break;
			case 5:
				cursorMoves++;
				chainCount++;
				break;
			case 8:
				chainCount++;
				type8Kills++;
				break;
			default:
				break;
		}
	}

	/**
	 * Counts a defeated enemy, but only for the types 0, 1, 6 and 7.
	 */
	public void recordMinorKill(byte enemyType) {
		// Used when the player rams an enemy. It adds to the same tallies as recordKill, but only
		// for types 0, 1, 6 and 7. targetCount and chainCount are left alone, so a ram never
		// advances level 8's chain goal.
		switch (enemyType) {
			case 0:
			case 6:
			case 7:
				fillIndex++;
				break;
			case 1:
				hintTimer++;
				break;
			default:
				break;
		}
	}

	// =============================================================
	// ENEMY CONFIGURATION
	// =============================================================

	/**
	 * Applies the game logic fields to an enemy based on the current monster
	 * mode (Game.phase) and the enemy type.
	 *
	 * Called when spawning a new enemy into a slot. Sets movement pattern,
	 * speeds, health, lives and the ability flag.
	 *
	 * @param enemyType the enemy type
	 * @param index     the enemy slot in the enemies array
	 */
	public void configureEnemy(int enemyType, int index) {
		// Sets the endless mode's enemy stats by phase and type, writing the movement and combat
		// fields directly. In moveEnemiesDown, direction 1 moves left, 2 moves right and 3 keeps x
		// fixed. A type not listed for the phase gets no values here.
		switch (Game.phase) {

			case 0:

				switch (enemyType) {
					case 0:
						enemies[index].direction = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0; // No horizontal movement at spawn.
						enemies[index].health = 1;
						enemies[index].armor = 1;
						break;

					case 4:
						enemies[index].direction = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 2;
						enemies[index].health = 1;
						enemies[index].armor = 1;
						// Pattern 1 makes the enemy drop a type 1 pickup when shot. Pattern 2
						// drops a type 2 pickup and pattern 3 a type 3 pickup (see spawnDropItem).
						enemies[index].pattern = 1;

						break;

					case 6:
						enemies[index].direction = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].armor = 1;

						break;

					case 7:
						enemies[index].direction = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].armor = 1;

						break;
				}
				break;

			case 1:

				switch (enemyType) {
					case 0:
					case 7:
						enemies[index].direction = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].armor = 1;

						break;

					case 1:
						enemies[index].direction = 3;
						enemies[index].speedY = 2;
						enemies[index].speedX = 0;
						enemies[index].health = 2;
						enemies[index].armor = 2;

						break;

					case 4:
						enemies[index].direction = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 2;
						enemies[index].health = 1;
						enemies[index].armor = 1;
						enemies[index].pattern = 1;

						break;

					case 5:
						enemies[index].direction = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].armor = 1;
						// A shooting enemy needs its own shot vector. moveEnemiesDown fires one
						// shot per 700 of frame time until the 15 ammo run out.
						enemies[index].canShoot = true;
						enemies[index].shots = new Vector(5, 5);
						enemies[index].ammo = 15;
						enemies[index].pattern = 2;
						break;

					case 6:
						enemies[index].direction = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].armor = 1;

						break;
				}
				break;

			case 2:

				switch (enemyType) {
					case 1:
						enemies[index].direction = 3;
						enemies[index].speedY = 2;
						enemies[index].speedX = 0;
						enemies[index].health = 2;
						enemies[index].armor = 2;

						break;

					case 3:
						// Type 3 picks direction 1, 2 or 3 at random. Sideways speed is 2 unless
						// it picked 3, which goes straight down.
						int circleRange = randomInRange(1, 3);
						enemies[index].direction = (byte) circleRange;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						if (enemies[index].direction != 3) {

							enemies[index].speedX = 2;
						} else {
							enemies[index].speedX = 0;
						}
						enemies[index].armor = 1;
						enemies[index].health = 1;

						break;

					case 4:
						int spinnerRange = randomInRange(1, 3);
						enemies[index].direction = (byte) spinnerRange;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 2;
						enemies[index].health = 1;
						enemies[index].armor = 1;

						break;

					case 5:
						enemies[index].direction = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].armor = 1;
						enemies[index].canShoot = true;
						enemies[index].shots = new Vector(5, 5);
						enemies[index].ammo = 15;

						break;
				}
				break;
		}
	}

	// =============================================================
	// ENEMY SPAWNING
	// =============================================================

	/**
	 * Fills inactive enemy slots with new randomly-typed actors.
	 * Skips spawning if the effectPlayer bag is empty.
	 * Each enemy takes a random lane from the bag and starts above the
	 * screen, further up the higher its slot index.
	 */
	public void spawnEnemies() {
		// Nothing spawns while the lane bag is empty. Once inside, every inactive slot is filled,
		// and each takes a lane. The bag holds four lanes and initLevel makes four slots, so the
		// lanes cover the slots.
		if (!effectPlayer.isEmpty()) {
			for (int i = 0; i < enemies.length; i++) {
				if (!enemies[i].active) {

					enemies[i].active = true;
					enemies[i].state = 0;

					// Pick the enemy type at random from the set of the current monster mode.
					switch (Game.phase) {
						case 0: {
							// The type is an entry picked at random from the phase's list. A type
							// listed twice, like 4 and 5 in phase 2, comes up twice as often.
							final byte[] enemyIds = {0, 6, 4, 7};
							int pick = randomInRange(0, enemyIds.length
									- 1);
							enemies[i].type = enemyIds[pick];
							break;
						}
						case 1: {
							final byte[] enemyIds = {0, 4, 1, 6,
									7, 5};
							int pick = randomInRange(0, enemyIds.length
									- 1);
							enemies[i].type = enemyIds[pick];
							break;
						}

						case 2: {
							final byte[] enemyIds = {4, 1, 5,
									4, 5, 3};
							int pick = randomInRange(0, enemyIds.length
									- 1);
							enemies[i].type = enemyIds[pick];
							break;
						}
					}
					// A random position in the lane bag is read and removed, so no two live
					// enemies share a lane until moveEnemiesDown passes one back.
					int index = randomInRange(0, effectPlayer.size()
							- 1);
					enemies[i].lane = this.effectPlayer
							.take(index);
					this.effectPlayer
							.removeAt(index);

					// Centre the enemy in its lane
					enemies[i].bounds.x = this.viewport.x
							+ ((enemies[i].lane - 1) * this.viewport.width)
							+ ((this.viewport.width >> 1) - (spriteWidths[enemies[i].type] >> 1));
					// Slot i starts Game.height plus i half-heights above the top. With height
					// 320, slot 0 starts at -320 and slot 1 at -480, so they enter one after
					// another.
					enemies[i].bounds.y = -(Game.height + (i * (Game.height >> 1)));

					enemies[i].bounds.width = spriteWidths[enemies[i].type];
					enemies[i].bounds.height = spriteHeights[enemies[i].type];

					// configureEnemy sets the stats for this slot before the sprite is prepared,
					// so the first frame already uses the right speed and health.
					configureEnemy(enemies[i].type, i);

					if (enemies[i].spriteAnim.getAnimator() == null) {
						enemies[i].spriteAnim.setAnimator(enemyAnimator);
					}

					enemies[i].spriteAnim.setSequence(enemies[i].type);
					enemies[i].spriteAnim.setFrame(0);
					enemies[i].spriteAnim.setX(enemies[i].bounds.x);
					enemies[i].spriteAnim.setY(enemies[i].bounds.y);
					enemies[i].spriteAnim.setTimer(0);
				}
			}
		}
	}


/**
 * Game screen that loads and drops its images and animations on demand, and spawns enemies into
 * lanes for the current Game.level.
 */
    public int fieldImageWidth;
    /**
     * The size of the enemy shot image loaded in loadGameAssets. It is copied into bulletWidth and
     * bulletHeight, which size every enemy shot.
     */
    public int fieldImageHeight;
    /** Frames shown while the player blinks after a hit. */
    public Sprite[] menuFrames;
    /**
     * freeLanes, laneArea, enemyAnimator, enemyWidths and enemyHeights are the names spawnSprites
     * reads for effectPlayer, laneRect, menuAnimator and the enemy size tables.
     */
    public Bag freeLanes;
    public Rect laneArea;
    public Animator enemyAnimator;
    public Sprite[] effectFrames;
    public Sprite[] explosionFrames;
    public Animator explosionAnimator;
    public Image fieldImage;
    public Image menuBackImage;
    public Image menuFrontImage;
    public int[] enemyWidths;
    public int[] enemyHeights;
    public Sprite[] playerFrames;
    public Animator playerAnimator;
    /**
     * Three HUD icons shared by all instances, loaded once and indexed by bannerIndex in paintHud.
     */
    public static Image[] barIcons;
    public Image bottomFrameImage;
    public Image bottomOverlayImage;
    /**
     * The two guide markers shown next to the player on story level 0: a ball marker on the left
     * and an alert marker on the right. loadPromptAssets loads them and update moves them with the
     * player.
     */
    public Sprite[] ballLoaderFrames;
    public Animator ballLoader;
    public SpriteAnim ballLoaderSprite;
    public Sprite[] alertFrames;
    public Animator alertAnimator;
    public SpriteAnim alertSprite;
    /**
     * Gun images for the second HUD panel. paintHud reads them as arrowImage (level 2) and
     * badgeImageThree (level 8).
     */
    public Image gunRightImage;
    public Image gunLeftImage;
    /**
     * The arena rectangle that configureSprite sets for the level 11 boss.
     */
    public Rect bounds = new Rect();

    public void spawnSprites() {
        // Story-mode spawner. It fills every inactive slot with a type chosen by Game.level. Level
        // 3 puts its two side bosses at fixed lanes, and levels 7 and 11 place a single centred
        // boss. Like spawnEnemies, it does nothing while the lane bag is empty.
        if (!freeLanes.isEmpty()) {
            for (int i = 0; i < enemies.length; i++) {
                if (!enemies[i].active) {
                    enemies[i].active = true;
                    // timer is copied into state further down, so zeroing it starts the new enemy
                    // in state 0.
                    enemies[i].timer = 0;
                    switch (Game.level) {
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

                    if (Game.level == 3) {
                        // first enemy takes lane 1, the others lane 3
                        if (i == 0) {
                            enemies[i].lane = 1;
                        } else {
                            enemies[i].lane = 3;
                        }
                        // The lane is 1-based, so lane - 1 is passed to removeAt to take that
                        // lane out of the free pool.
                        freeLanes.removeAt(enemies[i].lane - 1);
                        enemies[i].bounds.x = laneArea.x + (enemies[i].lane - 1) * laneArea.width
                                + ((laneArea.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
                        // Both level 3 bosses sit an eighth of Game.height from the top, with no
                        // entry from above.
                        enemies[i].bounds.y = Game.height >> 3;
                        enemies[i].bounds.width = enemyWidths[5];
                        enemies[i].bounds.height = enemyHeights[5];
                    } else if (enemies[i].type == 10) {
                        // The level 7 boss (type 10) is centred on Game.width and sized from entry
                        // 0 of its one-entry table. It takes no lane.
                        enemies[i].bounds.x = (Game.width - enemyWidths[0]) >> 1;
                        enemies[i].bounds.y = Game.height >> 3;
                        enemies[i].bounds.width = enemyWidths[0];
                        enemies[i].bounds.height = enemyHeights[0];
                    } else if (enemies[i].type == 9) {
                        enemies[i].bounds.x = (Game.width - enemyWidths[0]) >> 1;
                        // The level 11 boss (type 9) is centred the same way but stands at
                        // Layout.groundY.
                        enemies[i].bounds.y = Layout.groundY;
                        enemies[i].bounds.width = enemyWidths[0];
                        enemies[i].bounds.height = enemyHeights[0];
                    } else {
                        // pick a random free lane and start above the screen
                        int slot = randomInRange(0, freeLanes.size() - 1);
                        enemies[i].lane = freeLanes.take(slot);
                        freeLanes.removeAt(slot);
                        enemies[i].bounds.x = laneArea.x + (enemies[i].lane - 1) * laneArea.width
                                + ((laneArea.width >> 1) - (enemyWidths[enemies[i].type] >> 1));
                        enemies[i].bounds.y = -(Game.height + i * (Game.height >> 1));
                        enemies[i].bounds.width = enemyWidths[enemies[i].type];
                        enemies[i].bounds.height = enemyHeights[enemies[i].type];
                    }

                    configureSprite(enemies[i].type, i);
                    // configureSprite writes the enemy's values under its own names; copy them into the
                    // fields that the movers, collisions and painters read.
                    enemies[i].speedX = enemies[i].direction;
                    enemies[i].direction = enemies[i].moveMode;
                    enemies[i].health = enemies[i].score;
                    enemies[i].speedY = enemies[i].speed;
                    enemies[i].armor = enemies[i].hits;
                    enemies[i].canShoot = enemies[i].shoots;
                    enemies[i].ammo = enemies[i].fireDelay;
                    enemies[i].engaged = enemies[i].hidden;
                    enemies[i].state = enemies[i].timer;

                    if (enemies[i].anim.getAnimator() == null) {
                        enemies[i].anim.setAnimator(enemyAnimator);
                    }
                    // The boss types 9 and 10 use sequence 0 of their own sheets. Other enemies
                    // use the sequence numbered by their type.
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

    public void configureSprite(int id, int i) {
        // Writes a level's stats into the enemy under its own field names, which spawnSprites then
        // copies across. moveMode becomes the movement direction, speed becomes speedY, direction
        // becomes speedX, score becomes health, hits becomes armor, shoots becomes canShoot and
        // fireDelay becomes ammo.
        switch (Game.level) {
            case 0:
                switch (id) {
                    case 0:
                    case 6:
                    case 7:
                        // Level 0 enemies fall straight down at speed 1 or 2 with 1 health and 1
                        // armor, and cannot shoot.
                        enemies[i].moveMode = 3;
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
                        // Pattern 3 makes these enemies drop a type 3 pickup when shot. Collecting
                        // five of those (dropCount) ends level 2.
                        enemies[i].pattern = 3;
                        break;
                    case 5:
                        enemies[i].moveMode = 3;
                        enemies[i].speed = randomInRange(1, 2);
                        enemies[i].direction = 0;
                        enemies[i].score = 1;
                        enemies[i].hits = 1;
                        enemies[i].shoots = true;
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
                        // Each level 3 boss starts moving right (moveMode 2 becomes direction 2)
                        // at sideways speed 2 and does not fall. It has 8 health. Its fireDelay
                        // becomes ammo, which moveSideEnemies never reads. It starts disengaged
                        // until moveSideEnemies engages the boss on the player's side.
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
                        // Type 3 takes a random movement direction from 1 to 3. Any direction
                        // other than 3 gets sideways speed 2, while 3 falls straight with speed 0.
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
                        // The level 7 boss does not fall, moves right at speed 2 and has 16
                        // health. hidden true becomes engaged, so updateSweepers moves and fires
                        // it at once.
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
                        // moveMode is fixed at 1 here, so the test below always picks sideways
                        // speed 2.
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
                        // The level 11 boss has 22 health. The arena bounds are set from Layout
                        // for this level.
                        enemies[i].score = 22;
                        enemies[i].hits = 2;
                        enemies[i].shoots = true;
                        enemies[i].shots = new Vector(5, 5);
                        enemies[i].fireDelay = 1000;
                        enemies[i].hidden = true;
                        bounds.set(Layout.arenaX, Layout.arenaY, Layout.arenaWidth, Layout.arenaHeight);
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Levels outside 0 to 11 use a wider table with speeds up to 3. hits is not set
                // there, so armor copies whatever hits already holds.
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

    public void loadPromptAssets() {
        // Each part is loaded only when missing, so repeated calls are cheap. The ball sprite is
        // also stored as ball, which update advances, and as ballSprite, which paintMarkers draws.
        if (ballLoaderFrames == null) {
            ballLoaderFrames = ResourceLoader.loadFrames(29698);
        }
        if (ballLoader == null) {
            ballLoader = ResourceLoader.loadAnimator(29696);
            ballLoader.setFrames(ballLoaderFrames);
        }
        if (ballLoaderSprite == null) {
            ballLoaderSprite = new SpriteAnim();
            ball = ballLoaderSprite;
            ballSprite = ballLoaderSprite;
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

    public void unloadPromptAssets() {
        // Drops the marker frames and animators. ballLoaderSprite and alertSprite are not cleared
        // here.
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

    public void loadMenuAssets(byte kind) {
        // kind is imageSet. Each set loads its own player frames and animator and the shared shot
        // and marker images. Set 0 takes its animator id from LevelAssets.playerAnimatorId. Frames
        // and animator are loaded together only when the frames are missing.
        switch (kind) {
            case 0:
                if (menuBackImage == null) {
                    menuBackImage = ResourceLoader.getImage(36866);
                }
                if (menuFrontImage == null) {
                    menuFrontImage = ResourceLoader.getImage(36867);
                }
                if (menuFrames == null) {
                    menuFrames = ResourceLoader.loadFrames(22529);
                    frameLoader = Assets.loadAnimator(LevelAssets.playerAnimatorId);
                    frameLoader.setFrames(menuFrames);
                }
                break;
            case 1:
                if (menuFrames == null) {
                    menuFrames = ResourceLoader.loadFrames(17409);
                    frameLoader = Assets.loadAnimator(17408);
                    frameLoader.setFrames(menuFrames);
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
                    frameLoader = Assets.loadAnimator(25600);
                    frameLoader.setFrames(menuFrames);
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
        // After loading, the player frames become effectSprites (size and placement of the
        // player), the back image becomes the player shot, and the front image becomes both the
        // image that places shots and the marker paintScreen draws.
        ResourceLoader.finishLoading();
        effectSprites = menuFrames;
        // the player's shot and the muzzle marker drawn over the player
        bulletImage2 = menuBackImage;
        overlayImage2 = menuFrontImage;
        markerImage = menuFrontImage;
    }

    public void unloadMenuAssets() {
        if (menuFrames != null) {
            menuFrames = null;
        }
        // The aliases are set back to null too, so no player or shot code reads released images.
        effectSprites = menuFrames;
        if (frameLoader != null) {
            frameLoader = null;
        }
        if (menuBackImage != null) {
            menuBackImage = null;
        }
        if (menuFrontImage != null) {
            menuFrontImage = null;
        }
        bulletImage2 = menuBackImage;
        overlayImage2 = menuFrontImage;
        markerImage = menuFrontImage;
    }

    public void loadGameAssets() {
        // Loads the play images and animators, each only when missing: the title image, pickup
        // frames, effect and explosion animators, the enemy shot image, HUD icons and panels, and
        // the level 0 markers.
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
        // Levels 7 and 11 of story mode use a different enemy shot image. Its size becomes
        // bulletWidth and bulletHeight for every enemy shot.
        if (Game.gameMode == 0) {
            if (Game.level != 7 && Game.level != 11) {
                if (fieldImage == null) {
                    fieldImage = ResourceLoader.getImage(36865);
                }
            } else if (fieldImage == null) {
                fieldImage = ResourceLoader.getImage(36864);
            }
        } else if (fieldImage == null) {
            fieldImage = ResourceLoader.getImage(36865);
        }
        fieldImageWidth = fieldImage.getWidth();
        fieldImageHeight = fieldImage.getHeight();
        bulletWidth = fieldImageWidth;
        bulletHeight = fieldImageHeight;
        // The three HUD icons use consecutive ids, one per bannerIndex value. They are static, so
        // they load once until releaseSecondaryAssets clears them.
        if (barIcons == null) {
            barIcons = new Image[3];
            for (int i = 0; i < 3; i++) {
                barIcons[i] = ResourceLoader.getImage(39936 + i);
            }
        }
        if (Game.gameMode == 0) {
            // The HUD panels are needed in story mode from level 2 on, and always in the other
            // mode. The gun images are loaded only for story mode. paintHud draws the panel under
            // a similar condition.
            if (Game.level > 1) {
                if (panelImage == null) {
                    panelImage = ResourceLoader.getImage(8193);
                }
                if (badgeImage == null) {
                    badgeImage = Assets.getImage(8194);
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
            if (badgeImage == null) {
                badgeImage = Assets.getImage(8194);
            }
        }
        if (bottomFrameImage == null) {
            bottomFrameImage = ResourceLoader.getImage(8196);
        }
        if (bottomOverlayImage == null) {
            bottomOverlayImage = ResourceLoader.getImage(8197);
        }
        // Only story level 0 shows the guide markers.
        if (Game.gameMode == 0 && Game.level == 0) {
            loadPromptAssets();
        }
        ResourceLoader.finishLoading();
        // The painters and releaseSecondaryAssets read these loads under their own names.
        titleImage = backgroundImage;
        bulletImage = effectAnimator;
        pauseFrames = effectFrames;
        explosionSprite = explosionAnimator;
        helpFrames = explosionFrames;
        bgAnimator = playerAnimator;
        bgFrames = playerFrames;
        arrowImage = gunRightImage;
        badgeImageThree = gunLeftImage;
        overlayImage = bottomFrameImage;
        lifeImage = bottomOverlayImage;
        barCapImage = bottomOverlayImage;
    }

    /**
     * Clears the menu and level-select images in SharedImages. The level-map images are cleared
     * only in story mode. keyPressed calls this before going back to a loading phase.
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
        if (Game.gameMode == 0) {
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



    public Sprite[] pauseFrames;
    public Sprite[] helpFrames;

    public Sprite[] bgFrames;
    public Image overlayImage;
    public Image lifeImage;
    public SpriteAnim ball;
    /**
     * The result-screen parts from computeScores. baseScore is the score carried in, killBonus is
     * 5000 minus 50 per hit taken, rightMargin is the health or kill bonus, and bottomMargin2 is
     * always 0.
     */
    public int baseScore, killBonus, rightMargin, bottomMargin2;
    /**
     * The level total from computeScores. It is passed to the score board, and when story level N
     * is cleared it becomes Game.score, the base score of level N + 1.
     */
    public static int choiceIndex;
    public Image badgeImage;
    public Image badgeImageThree;
    /**
     * The values shown on the result screen rows, in the order paintScreen draws its labels.
     */
    public int[] scores = new int[5];

    /**
     * Frame time counted toward updateSweepers' turn checks. Each 5000 toggles isLocked, and every
     * second toggle reverses the boss, so it turns every 10000 unless it bounces off an edge
     * first.
     */
    public int moveTimer;
    public int moveInterval = 5000;

    public boolean isLocked;
    /**
     * Shots already fired in the current burst. updateSweepers fires three and
     * updateSpreadShooters two volleys. pauseCounter times the gap of shootInterval between them.
     */
    public int shakeOffset;
    public int pauseCounter;
    public int shootInterval = 100;

    /**
     * The length of one level-map cursor blink cycle in paintBlink frames. The cursor shows during
     * the second half.
     */
    public static int blinkPeriod = 20;

    public void releaseSecondaryAssets() {
        // Clears what loadGameAssets loaded, under the names the painters use, clearing frame
        // arrays entry by entry. It then copies the cleared values back to the loader's names so
        // the next loadGameAssets reloads them.
        if (titleImage != null) {
            titleImage = null;
        }
        if (bulletImage != null) {
            bulletImage = null;
        }
        if (pauseFrames != null) {
            for (int i = 0; i < pauseFrames.length; i++) {
                pauseFrames[i] = null;
            }
            pauseFrames = null;
        }

        if (explosionSprite != null) {
            explosionSprite = null;
        }

        if (helpFrames != null) {
            for (int i = 0; i < helpFrames.length; i++) {
                helpFrames[i] = null;
            }
            helpFrames = null;
        }

        if (barIcons != null) {
            barIcons = null;
        }

        if (panelImage != null) {
            panelImage = null;
        }
        if (lifeImage != null) {
            lifeImage = null;
        }
        if (overlayImage != null) {
            overlayImage = null;
        }
        if (badgeImage != null) {
            badgeImage = null;
        }
        if (arrowImage != null) {
            arrowImage = null;
        }
        if (badgeImageThree != null) {
            badgeImageThree = null;
        }

        if (bgAnimator != null) {
            bgAnimator = null;
        }

        if (bgFrames != null) {
            for (int i = 0; i < bgFrames.length; i++) {
                bgFrames[i] = null;
            }
            bgFrames = null;
        }
        // the same loads under the names loadGameAssets gives them
        backgroundImage = titleImage;
        effectAnimator = bulletImage;
        effectFrames = pauseFrames;
        explosionAnimator = explosionSprite;
        explosionFrames = helpFrames;
        playerAnimator = bgAnimator;
        playerFrames = bgFrames;
        gunRightImage = arrowImage;
        gunLeftImage = badgeImageThree;
        bottomFrameImage = overlayImage;
        bottomOverlayImage = lifeImage;
        barCapImage = lifeImage;
    }

    public void init() {
        // Drops all loaded art and then all level objects. updateScene step 1 calls it, and so
        // does keyPressed before going back to menu screen 1.
        unloadScene();
        dispose();
    }

    public void update() {
        // Only play (state 3) advances the game. The pause menu, result screens and text screens
        // call update but change nothing.
        if (Game.state != 3)
            return;

        //更新player
        if (player.active) {
            // A dying player (state 2) does not move or shoot. Its death animation is run further
            // down.
            if (player.state != 2) {
                updatePlayer();
            }
        }

        if (Game.gameMode == 0) {
            if (Game.level == 0) {
                // The two level 0 guide markers follow the player: the ball marker sits to the
                // player's left and the alert marker to its right, both centred on the player's
                // height.
                if (autoSpawn) {
                    ball.update(GameApp.frameTime);
                    ballLoaderSprite.setX(player.bounds.x - ballLoaderFrames[0].width);
                    ballLoaderSprite.setY(player.bounds.y + (player.bounds.height - ballLoaderFrames[0].height >> 1));
                }
                if (autoRespawn) {
                    alertSprite.update(GameApp.frameTime);
                    alertSprite.setX(player.rect.x + player.rect.width);
                    alertSprite.setY(player.bounds.y + (player.bounds.height - ballLoaderFrames[0].height >> 1));
                }
            }

            //更新敌人
            switch (Game.level) {
                case 3:
                    moveSideEnemies();
                    break;
                case 7:
                    updateSweepers();
                    break;
                case 11:
                    updateSpreadShooters();
                    break;
                default:
                    moveEnemiesDown();
                    break;
            }
        } else {
            moveEnemiesDown();
        }

        if (isFinished) {
            spawnFallingItems();
            if (bullets != null) {
                // Walks the pickups from the end so removals keep the indexes valid. Each live
                // pickup falls at the player's scroll speed, and one that the player touches is
                // collected and turned inactive.
                for (int i = bullets.size() - 1; i >= 0; i--) {
                    Effect b = (Effect) bullets.elementAt(i);
                    if (b.active) {
                        b.bounds.y += player.speedY;
                        //检查是否碰到player
                        if (overlaps(player.rect, b.rect)) {
                            switch (b.type) {
                                case 1:
                                    b.active = false;
                                    b.anim.setAction(1);
                                    b.anim.setFrame(0);
                                    // Type 1 gives 2 armor, capped at 5. Type 2 gives 6 ammo,
                                    // capped at 24, and turns shooting back on. Type 3 counts
                                    // toward level 2's goal and adds 100 to escapeCount. With 20
                                    // ammo, a type 2 pickup gives 26, which is cut to 24.
                                    player.armor += 2;
                                    if (player.armor > 5) {
                                        player.armor = 5;
                                    }
                                    break;
                                case 2:
                                    b.active = false;
                                    b.anim.setAction(3);
                                    b.anim.setFrame(0);
                                    player.ammo += 6;
                                    if (player.ammo >= 24) {
                                        player.ammo = 24;
                                    }
                                    player.canShoot = true;
                                    break;
                                case 3:
                                    dropCount++;
                                    b.active = false;
                                    b.anim.setAction(2);
                                    b.anim.setFrame(0);
                                    escapeCount += 100;
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // Only pickups that fall past the bottom are removed here. Collected
                            // ones stay until paintScreen has played their animation.
                            if (b.rect.y >= Game.height) {
                                bullets.removeElementAt(i);
                            }
                        }
                    }
                }
            }
        }

        if (player.active) {
            // Ramming damage is checked only while the player is in normal state, and not in mode
            // 3.
            if (player.state == 0 && mode != 3) {
                applyHits();
            } else {
                if (player.state == 2) {
                    //播放死亡动画
                    player.deathAnim.update(GameApp.frameTime);

                    // The death ends when the animation shows its last frame with no time spent in
                    // it. The state then moves to 11, the death text is laid out, and the result
                    // is computed.
                    if (player.deathAnim.getFrame() == player.deathAnim.getFrameCount() - 1
                            && player.deathAnim.getElapsed() == 0) {
                        Game.state = 11;
                        prepareLevelText();
                        GameApp.playSound((byte) 2);
                        computeScores();
                        // computeScores reads player.health and player.armor, so it must run before
                        // reset.
                        player.reset();
                    }
                }
            }
        }

        // Both scrolls use the player's speed, so tiles, side blocks and bonus slots move down
        // together.
        scrollObjects(player.speedY);
        scrollPlayfield(player.speedY);

        if (mode != 3) {
            if (mode == 0) {
                // In mode 0 the bonus block is reset once it passes the bottom, which lets
                // spawnLeftBlock or spawnRightBlock plan another one.
                if (bonus.active) {
                    if (bonus.rect.y >= Game.height) {
                        bonus.reset();
                    }
                }
            } else {
                onReset();
            }
        }

        if (Game.gameMode == 0) {
            // Story mode moves the distance bar and checks the level goal. checkLevelComplete
            // changes Game.state, and update then stops at the top on the next frame.
            updateBars();
            checkLevelComplete();
        } else {
            switch (Game.phase) {
                case 0:
                    // Past distance 8000 the endless mode moves to phase 1: more slots, a higher
                    // top speed and both pickup types. hitCount and comboCount2 are set from the
                    // current distance so pickups do not all arrive at once. Distance 8010 gives 5
                    // and 7.
                    if (distance > 80 * 100) {
                        Game.phase = 1;
                        enemySlotCount = 3;

                        if (bannerIndex == 0) {
                            maxSpeed = 9;
                        } else {
                            maxSpeed = 7;
                        }

                        isFinished = true;
                        levelTarget = 14 * 100;
                        spawnDelayB = 11 * 100;
                        hitCount = distance / levelTarget;
                        comboCount2 = distance / spawnDelayB;
                    }
                    break;
                case 1:
                    // Past distance 24000 comes phase 2, with four slots, a higher top speed and
                    // shorter pickup spacing. The counts are reset from distance in the same way.
                    if (distance > 240 * 100) {
                        Game.phase = 2;
                        enemySlotCount = 4;
                        if (bannerIndex == 0) {
                            maxSpeed = 10;
                        } else {
                            maxSpeed = 9;
                        }
                        isFinished = true;
                        levelTarget = 1100;
                        spawnDelayB = 900;
                        hitCount = distance / levelTarget;
                        comboCount2 = distance / spawnDelayB;
                    }
                    break;

                default:
                    break;
            }
        }
    }


    //计算结算分数
    public void computeScores() {
        // Story mode adds the carried score, the hit bonus and a level bonus. On the boss levels
        // 3, 7 and 11 the level bonus is 100 per health and armor point plus a fixed 800, 1200 or
        // 1000. Health 6, armor 2 and 4 hits on level 3 give a killBonus of 4800 and a rightMargin
        // of 1600.
        if (Game.gameMode == 0) {
            baseScore = Game.score;
            switch (Game.level) {
                case 3:
                    killBonus = 5000 - 50 * bossHits;
                    rightMargin = (player.health + player.armor) * 100
                            + 800;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
                case 7:
                    killBonus = 5000 - 50 * bossHits;
                    rightMargin = (player.health + player.armor) * 100
                            + 1200;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
                case 11:
                    killBonus = 5000 - 50 * bossHits;
                    rightMargin = (player.health + player.armor) * 100
                            + 1000;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
                default:
                    // The other story levels add up kill tallies instead. Two type 1 kills and ten
                    // kills of types 0, 6 and 7 give 800 + 1000 = 1800.
                    killBonus = 5000 - 50 * bossHits;
                    // Weights: hintTimer 400; fillCount, fillIndex and pressTimer 100 each;
                    // cursorMoves 150.
                    rightMargin = hintTimer * 400 + fillCount
                            * 100 + fillIndex * 100
                            + pressTimer * 100 + cursorMoves * 150;
                    bottomMargin2 = 0;
                    choiceIndex = baseScore + killBonus + rightMargin + bottomMargin2;
                    break;
            }
            // gameMode 0 fills slots 0 to 3 (base, kill, bonus, total). The other branch fills 0
            // to 2 with no base score, and slot 4 is never written here.
            scores[0] = baseScore;
            scores[1] = killBonus;
            scores[2] = rightMargin;
            scores[3] = choiceIndex;
        } else {
            // The endless mode has no carried score. It uses the kill-tally bonus and fills the
            // first three result slots.
            killBonus = 5000 - 50 * bossHits;
            rightMargin = hintTimer * 400 + fillCount
                    * 100 + fillIndex * 100
                    + pressTimer * 100 + cursorMoves * 150;
            bottomMargin2 = 0;
            choiceIndex = killBonus + rightMargin + bottomMargin2;
            scores[0] = killBonus;
            scores[1] = rightMargin;
            scores[2] = choiceIndex;
        }
    }

    //检测碰撞
    public boolean overlaps(Rect rect, Rect otherRect) {
        // The x edges must truly overlap, but a rectangle whose bottom touches another's top
        // counts on y. With a at y 0, height 10 and b at y 10, the y test passes, while
        // side-by-side rectangles that only touch do not collide.
        if (rect.x + rect.width > otherRect.x
                && rect.x < otherRect.x + otherRect.width
                && rect.y + rect.height >= otherRect.y
                && rect.y < otherRect.y + otherRect.height) {
            return true; //碰撞
        } else {
            return false; //不碰撞
        }

    }

    //绘制状态条
    public void paintBossFirst(Graphics g, Actor obj) {
        // Draws a vertical health meter left of the boss: a border box, a back box one pixel in,
        // and a fill that rises from the bottom by health times the unit. With range 40, unit 5
        // and health 4, the fill starts 20 down and is 20 tall.
        g.setColor(CollisionTuning.meterBorderColor);
        Draw.fillRect(g, obj.rect.x
                - CollisionTuning.playerMeterWidth,
                obj.rect.y,
                CollisionTuning.playerMeterWidth,
                CollisionTuning.playerMeterHeight);
        g.setColor(CollisionTuning.meterBackColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 1,
                obj.rect.y + 1,
                CollisionTuning.playerMeterWidth - 2,
                CollisionTuning.playerMeterHeight - 2);

        /* 内容 */
        g.setColor(CollisionTuning.meterFillColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 2,
                obj.rect.y + 2
                        + (CollisionTuning.playerMeterRange - obj.health * CollisionTuning.playerMeterUnit),
                CollisionTuning.playerMeterWidth - 4,
                CollisionTuning.playerMeterRange
                        - (CollisionTuning.playerMeterRange - obj.health * CollisionTuning.playerMeterUnit));

        /* 鳍 */
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 2,
                obj.rect.y + 4
                        + CollisionTuning.playerMeterRange,
                3, 1);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.playerMeterWidth + 3,
                obj.rect.y + 3
                        + CollisionTuning.playerMeterRange,
                1, 3);
    }

    /**
     * Same layout as paintBossFirst, using the left-meter sizes.
     */
    public void paintBossSecond(Graphics g, Actor obj) {
        g.setColor(CollisionTuning.meterBorderColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth,
                obj.rect.y,
                CollisionTuning.leftMeterWidth,
                CollisionTuning.leftMeterHeight);
        g.setColor(CollisionTuning.meterBackColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 1,
                obj.rect.y + 1,
                CollisionTuning.leftMeterWidth - 2,
                CollisionTuning.leftMeterHeight - 2);

        /* 内容 */
        g.setColor(CollisionTuning.meterFillColor);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 2,
                obj.rect.y + 2
                        + (CollisionTuning.leftMeterRange - obj.health * CollisionTuning.leftMeterUnit),
                CollisionTuning.leftMeterWidth - 4,
                CollisionTuning.leftMeterRange
                        - (CollisionTuning.leftMeterRange - obj.health * CollisionTuning.leftMeterUnit));

        /* 鳍 */
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 2,
                obj.rect.y + 4
                        + CollisionTuning.leftMeterRange,
                3, 1);
        Draw.fillRect(g, obj.rect.x
                        - CollisionTuning.leftMeterWidth + 3,
                obj.rect.y + 3
                        + CollisionTuning.leftMeterRange,
                1, 3);
    }

    public void paintBossThird(Graphics g, Actor obj) {
        // The same meter, placed relative to the boss with the right-meter offsets and sizes from
        // CollisionTuning.
        g.setColor(CollisionTuning.meterBorderColor);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y,
                CollisionTuning.rightMeterWidth,
                CollisionTuning.rightMeterHeight);
        g.setColor(CollisionTuning.meterBackColor);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 1,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 1,
                CollisionTuning.rightMeterWidth - 2,
                CollisionTuning.rightMeterHeight - 2);

        /* 内容 */
        g.setColor(CollisionTuning.meterFillColor);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 2,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 2
                        + (CollisionTuning.rightMeterRange - obj.health * CollisionTuning.rightMeterUnit),
                CollisionTuning.rightMeterWidth - 4,
                CollisionTuning.rightMeterRange
                        - (CollisionTuning.rightMeterRange - obj.health * CollisionTuning.rightMeterUnit));

        /* 鳍 */
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 2,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 4
                        + CollisionTuning.rightMeterRange, 3, 1);
        Draw.fillRect(g, CollisionTuning.rightMeterOffsetX
                        + obj.rect.x
                        - CollisionTuning.rightMeterWidth + 3,
                CollisionTuning.rightMeterOffsetY
                        + obj.rect.y + 3
                        + CollisionTuning.rightMeterRange, 1, 3);
    }

    //更新摇摆敌人
    public void updateSweepers() {
        // Runs the level 7 boss. It moves side to side between the borders, turns on a timer,
        // fires three-shot bursts, and has its shots hit the player. A boss that finishes dying is
        // reset once all its shots are gone.
        for (int i = enemies.length - 1; i >= 0; i--) {
            if (enemies[i].active) {
                if (enemies[i].state != 2) {
                    // Only an engaged boss moves or fires. configureSprite engages the level 7
                    // boss at spawn.
                    if (enemies[i].engaged) {
                        moveTimer += GameApp.frameTime;
                        if (moveTimer >= moveInterval) {
                            moveTimer = 0;
                            if (isLocked) {
                                isLocked = false;
                                //change direction
                                if (enemies[i].direction == 2) {
                                    enemies[i].direction = 1;
                                } else {
                                    enemies[i].direction = 2;
                                }
                            } else {
                                isLocked = true;
                            }
                        }

                        //update x value
                        if (enemies[i].direction == 1) {
                            enemies[i].bounds.x -= enemies[i].speedX;
                            // When the boss reaches leftBound it is put back on the edge and
                            // turned right. The right edge works the same way, against rightBound.
                            if (enemies[i].rect.x < leftBound.x
                                    + leftBound.width) {
                                enemies[i].rect.x = leftBound.x
                                        + leftBound.width;
                                enemies[i].direction = 2;
                            }
                        } else if (enemies[i].direction == 2) {
                            enemies[i].bounds.x += enemies[i].speedX;
                            if (enemies[i].rect.x + enemies[i].rect.width >= rightBound.x) {
                                enemies[i].rect.x = rightBound.x - enemies[i].rect.width;
                                enemies[i].direction = 1;
                            }
                        }

                        //update front fan sprite
                        enemies[i].frontAnim.update(GameApp.frameTime);
                        enemies[i].frontAnim.setX(enemies[i].rect.x);
                        enemies[i].frontAnim.setY(enemies[i].rect.y);
                        if (enemies[i].frontAnim.getAction() == 1
                                || enemies[i].frontAnim.getAction() == 2) {
                            if (enemies[i].frontAnim.getFrame() == enemies[i].frontAnim
                                    .getFrameCount() - 1
                                    && enemies[i].frontAnim.getElapsed() == 0) {
                                enemies[i].frontAnim.setAction(0);
                                enemies[i].frontAnim.setFrame(0);
                                enemies[i].frontAnim.setElapsed(0);
                            }
                        }

                        //shooting logic
                        if (enemies[i].state == 0) {
                            // After 1500 of frame time, a burst begins. The first shot fires at
                            // once, because pauseCounter is preset to the gap. Then one shot fires
                            // per shootInterval until three are out, and the timer and count
                            // reset. The muzzles fire in order 3, 2, 1 when moving left and 1, 2,
                            // 3 when moving right.
                            enemies[i].shootTimer += GameApp.frameTime;
                            if (enemies[i].shootTimer >= 1500) {
                                // shakeOffset and pauseCounter are fields, not per enemy, so they
                                // are shared by every boss this method runs.
                                if (shakeOffset == 0) {
                                    if (enemies[i].direction == 1) {
                                        enemies[i].frontAnim.setAction(2);
                                    } else if (enemies[i].direction == 2) {
                                        enemies[i].frontAnim.setAction(1);
                                    }
                                    pauseCounter = shootInterval;
                                    enemies[i].frontAnim.setFrame(0);
                                    enemies[i].frontAnim.setElapsed(0);
                                }
                                if (shakeOffset < 3) {
                                    pauseCounter += GameApp.frameTime;
                                    if (pauseCounter >= shootInterval) {
                                        pauseCounter = 0;
                                        Bullet bs = new Bullet();
                                        bs.rect.width = bulletWidth;
                                        bs.rect.height = bulletHeight;
                                        if (enemies[i].direction == 1) {
                                            if (shakeOffset == 0) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle3X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle3Y;
                                            } else if (shakeOffset == 1) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle2X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle2Y;
                                            } else if (shakeOffset == 2) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle1X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle1Y;
                                            }
                                        } else if (enemies[i].direction == 2) {
                                            if (shakeOffset == 0) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle1X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle1Y;
                                            } else if (shakeOffset == 1) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle2X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle2Y;
                                            } else if (shakeOffset == 2) {
                                                bs.rect.x = enemies[i].rect.x + CollisionTuning.sweepMuzzle3X;
                                                bs.rect.y = enemies[i].rect.y + CollisionTuning.sweepMuzzle3Y;
                                            }
                                        }
                                        bs.speed = 8;
                                        shakeOffset++;
                                        enemies[i].shots.addElement(bs);
                                    }
                                } else {
                                    enemies[i].shootTimer = 0;
                                    shakeOffset = 0;
                                }
                            }
                        }
                    }
                } else if (enemies[i].state == 2) {//死亡状态
                    //enemy explode
                    enemies[i].deathAnim.update(GameApp.frameTime);
                    enemies[i].deathAnim.setY(enemies[i].rect.y);

                    //update front fan
                    enemies[i].frontAnim.update(GameApp.frameTime);
                    enemies[i].frontAnim.setX(enemies[i].rect.x);
                    enemies[i].frontAnim.setY(enemies[i].rect.y);

                    if (enemies[i].shots.size() <= 0) {//子弹全部消失且爆炸动画播放完毕后重置
                        if (enemies[i].deathAnim.getFrame() == enemies[i].deathAnim.getFrameCount() - 1 && enemies[i].deathAnim.getElapsed() == 0) {
                            enemies[i].reset();
                            enemies[i].deathAnim.setX(-100);
                            enemies[i].deathAnim.setY(-Game.height);
                        }
                    }
                }

                //受伤状态计时
                if (enemies[i].state == 1) {
                    // A hit boss stays in state 1 for 500 of frame time, then can be hit again.
                    enemies[i].hitTimer += GameApp.frameTime;
                    if (enemies[i].hitTimer >= 500) {
                        enemies[i].hitTimer = 0;
                        enemies[i].state = 0;
                    }
                }

				//更新子弹
                if (enemies[i].shots.size() > 0) {
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                        Bullet bs = (Bullet) enemies[i].shots.elementAt(j);
                        // Each shot falls at its own speed plus the scroll speed. A shot past the
                        // bottom is removed. A shot touching a player in normal state is removed
                        // and counts in bossHits. The hit takes one armor point, or one health
                        // point when armor is 0.
                        bs.bounds.y += (bs.speed + player.speedY);
                        if (bs.rect.y > Game.height) {
                            enemies[i].shots.removeElementAt(j);
                        } else {
                            if (player.active) {
                                if (player.state == 0) {
                                    //碰撞？
                                    if (overlaps(bs.rect, player.rect)) {
                                        bossHits++;
                                        //1.移除子弹
                                        enemies[i].shots.removeElementAt(j);
                                        //2.扣除player维修值
                                        //如果有攻击力buff，攻击力下降而不维修
                                        if (player.armor > 0) {
                                            player.armor--;
                                        } else {
                                            player.health--;
                                        }
                                        //3.判断player是否被击毁：是则设置死亡状态，否则设置受伤状态
                                        if (player.health <= 0) {
                                            // At 0 health the player stops and its death animation
                                            // starts at its position, using bulletImage if it has
                                            // no data yet. update runs the rest of the death.
                                            player.state = 2;
                                            player.speedX = 0;
                                            player.speedY = 0;
                                            if (player.deathAnim
                                                    .getData() == null) {
                                                player.deathAnim
                                                        .setData(bulletImage);
                                            }
                                            player.deathAnim.setAction(0);
                                            player.deathAnim.setFrame(0);
                                            player.deathAnim
                                                    .setX(player.rect.x);
                                            player.deathAnim.setY(player.rect.y);
                                            player.deathAnim.setElapsed(0);
                                        } else {
                                            // A hit player goes to state 1 and drops to speed 0.
                                            // updatePlayer returns it to state 0 after 1800 and
                                            // raises the speed again by one per 200.
                                            player.state = 1;
                                            player.speedY = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    //更新散射敌人
    public void updateSpreadShooters() {
        // Runs the level 11 boss. It moves like the level 7 boss, but turns on
        // CollisionTuning.spreadTurnInterval and may go 30 pixels past either screen edge. Each
        // burst is two volleys of two shots, from a left and a right muzzle.
        for (int i = enemies.length - 1; i >= 0; i--) {
            if (enemies[i].active) {
                if (enemies[i].state != 2) {
                    if (enemies[i].engaged) {
                        moveTimer += GameApp.frameTime;
                        if (moveTimer >= CollisionTuning.spreadTurnInterval) {
                            moveTimer = 0;
                            if (isLocked) {
                                isLocked = false;
                                //change direction
                                if (enemies[i].direction == 2) {
                                    enemies[i].direction = 1;
                                } else {
                                    enemies[i].direction = 2;
                                }
                            } else {
                                isLocked = true;
                            }
                        }

                        //update x value
                        if (enemies[i].direction == 1) {
                            enemies[i].bounds.x -= enemies[i].speedX;
                            if (enemies[i].rect.x < -30) {
                                enemies[i].rect.x = -30;
                                enemies[i].direction = 2;
                            }
                        } else if (enemies[i].direction == 2) {
                            enemies[i].bounds.x += enemies[i].speedX;
                            if (enemies[i].rect.x + enemies[i].rect.width >= Game.width
                                    + 30) {
                                enemies[i].rect.x = Game.width + 30
                                        - enemies[i].rect.width;
                                enemies[i].direction = 1;
                            }
                        }

                        //update front fan sprite
                        enemies[i].frontAnim.update(GameApp.frameTime);
                        enemies[i].frontAnim.setX(enemies[i].rect.x);
                        enemies[i].frontAnim.setY(enemies[i].rect.y);
                        if (enemies[i].frontAnim.getAction() == 1
                                || enemies[i].frontAnim.getAction() == 2) {
                            if (enemies[i].frontAnim.getFrame() == enemies[i].frontAnim
                                    .getFrameCount() - 1
                                    && enemies[i].frontAnim.getElapsed() == 0) {
                                enemies[i].frontAnim.setAction(0);
                                enemies[i].frontAnim.setFrame(0);
                                enemies[i].frontAnim.setElapsed(0);
                            }
                        }

                        //shooting logic
                        if (enemies[i].state == 0) {
                            enemies[i].shootTimer += GameApp.frameTime;
                            if (enemies[i].shootTimer >= 1500) {
                                // The burst opens with front action 1 and fires its first volley
                                // at once. shakeOffset counts volleys until two are out.
                                if (shakeOffset == 0) {
                                    enemies[i].frontAnim.setAction(1);
                                    pauseCounter = shootInterval;
                                    enemies[i].frontAnim.setFrame(0);
                                    enemies[i].frontAnim.setElapsed(0);
                                }
                                if (shakeOffset < 2) {
                                    pauseCounter += GameApp.frameTime;
                                    if (pauseCounter >= shootInterval) {
                                        pauseCounter = 0;
                                        Bullet bs = new Bullet();
                                        Bullet bs1 = new Bullet();
                                        bs.rect.width = bulletWidth;
                                        bs.rect.height = bulletHeight;
                                        bs1.rect.width = bulletWidth;
                                        bs1.rect.height = bulletHeight;
                                        if (shakeOffset == 0) {
                                            bs.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleLeftX;
                                            bs.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleLeftY;

                                            bs1.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleRightX;
                                            bs1.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleRightY;
                                        } else if (shakeOffset == 1) {
                                            bs.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleLeftX;
                                            bs.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleLeftY;

                                            bs1.rect.x = enemies[i].rect.x + CollisionTuning.spreadMuzzleRightX;
                                            bs1.rect.y = enemies[i].rect.y + CollisionTuning.spreadMuzzleRightY;
                                        }
                                        bs.speed = 8;
                                        bs1.speed = 8;
                                        shakeOffset++;
                                        enemies[i].shots.addElement(bs);
                                        enemies[i].shots.addElement(bs1);
                                    }
                                } else {
                                    enemies[i].shootTimer = 0;
                                    shakeOffset = 0;
                                }
                            }
                        }
                    }
                } else if (enemies[i].state == 2) {//死亡状态
                    //enemy explode
                    enemies[i].deathAnim.update(GameApp.frameTime);
                    enemies[i].deathAnim.setY(enemies[i].rect.y);

                    //update front fan
                    enemies[i].frontAnim.update(GameApp.frameTime);
                    enemies[i].frontAnim.setX(enemies[i].rect.x);
                    enemies[i].frontAnim.setY(enemies[i].rect.y);

                    if (enemies[i].shots.size() <= 0) {//子弹全部消失且爆炸动画播放完毕后重置
                        if (enemies[i].deathAnim.getFrame() == enemies[i].deathAnim.getFrameCount() - 1 && enemies[i].deathAnim.getElapsed() == 0) {
                            enemies[i].reset();
                            enemies[i].deathAnim.setX(-100);
                            enemies[i].deathAnim.setY(-Game.height);
                        }
                    }
                }

                //受伤状态计时
                if (enemies[i].state == 1) {
                    enemies[i].hitTimer += GameApp.frameTime;
                    if (enemies[i].hitTimer >= 500) {
                        enemies[i].hitTimer = 0;
                        enemies[i].state = 0;
                    }
                }

				//更新子弹
                if (enemies[i].shots.size() > 0) {
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                        Bullet bs = (Bullet) enemies[i].shots.elementAt(j);
                        // Each shot moves along the direction given by FixedMath.toAngle(260),
                        // scaled by its speed plus the scroll speed. y then gets a second fixed
                        // step of 8 along FixedMath.toAngle(20). The shot is removed past the
                        // bottom of the screen.
                        bs.rect.x += FixedMath
                                .toInt((bs.speed + player.speedY)
                                        * FixedMath.cos(FixedMath.toAngle(260)));
                        bs.rect.y -= FixedMath
                                .toInt((bs.speed + player.speedY)
                                        * FixedMath.sin(FixedMath.toAngle(260)));
                        bs.rect.y -= FixedMath
                                .toInt(8 * FixedMath.sin(FixedMath.toAngle(20)));
                        if (bs.rect.y > Game.height) {
                            enemies[i].shots.removeElementAt(j);
                        } else {
                            if (player.active) {
                                if (player.state == 0) {
                                    //碰撞？
                                    if (overlaps(bs.rect, player.rect)) {
                                        bossHits++;
                                        //1.移除子弹
                                        enemies[i].shots.removeElementAt(j);
                                        //2.扣除player维修值
                                        //如果有攻击力buff，攻击力下降而不维修
                                        if (player.armor > 0) {
                                            // Damage here is the enemy's shield value, and
                                            // whatever exceeds the player's shield comes off hp.
                                            // Example: shield 1 against 3 takes 2 hp and leaves
                                            // shield at 0, so later hits go to the hp-- branch.
                                            player.armor -= enemies[i].armor;
                                            if (player.armor < 0) {
                                                player.health += player.armor;
                                                player.armor = 0;
                                            }
                                        } else {
                                            player.health--;
                                        }
                                        //3.判断player是否被击毁：是则设置死亡状态，否则设置受伤状态
                                        if (player.health <= 0) {
                                            player.state = 2;
                                            player.speedX = 0;
                                            player.speedY = 0;
                                            if (player.deathAnim
                                                    .getData() == null) {
                                                player.deathAnim
                                                        .setData(bulletImage);
                                            }
                                            player.deathAnim.setAction(0);
                                            player.deathAnim.setFrame(0);
                                            player.deathAnim
                                                    .setX(player.rect.x);
                                            player.deathAnim.setY(player.rect.y);
                                            player.deathAnim.setElapsed(0);
                                        } else {
                                            player.state = 1;
                                            player.speedY = 0;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * bulletWidth and bulletHeight are the size of every enemy shot, taken from fieldImage in
     * loadGameAssets.
     */
    public int bulletWidth;
    public int bulletHeight;
    /**
     * The pickup animator, which pickups use for their collect animation. releaseSecondaryAssets
     * copies it back to playerAnimator.
     */
    public Animator bgAnimator;

    /**
     * Flips with every pickup spawnFallingItems creates, so pickups alternate between the left and
     * right half of the field.
     */
    public boolean isAnimating;

    public void moveSideEnemies()
    {
        // Only the level 3 boss on the player's half is engaged, while it shows its normal
        // sequence 8. The other boss is disengaged, so only one side attacks at a time. A boss
        // showing its firing sequence 10 keeps its current engaged value.
        if (player.bounds.x + (player.bounds.width >> 1) < (Display.screenWidth >> 1))
        {
            if (enemies[0].active && enemies[0].animation.getAnimation() == 8)
            {
                enemies[0].engaged = true;
            }

            if (enemies[1].active && enemies[1].animation.getAnimation() == 8)
            {
                enemies[1].engaged = false;
            }
        } else
        {
            if (enemies[1].active && enemies[1].animation.getAnimation() == 8)
            {
                enemies[1].engaged = true;
            }

            if (enemies[0].active && enemies[0].animation.getAnimation() == 8)
            {
                enemies[0].engaged = false;
            }
        }

        int i = enemies.length - 1;

        for (; i >= 0; i--)
        {
            if (enemies[i].active)
            {
                if (enemies[i].state != 2 && enemies[i].engaged)
                {
                    // Boss 0 patrols from leftBound to the middle of the screen and boss 1 from
                    // the middle to rightBound. Each turns around at its edges.
                    if (i == 0)
                    {
                        if (enemies[i].direction == 1)
                        {
                            enemies[i].bounds.x -= enemies[i].speedX;

                            if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                            {
                                enemies[i].bounds.x = leftBound.x + leftBound.width;
                                enemies[i].direction = 2;
                            }
                        } else
                        {
                            enemies[i].bounds.x += enemies[i].speedX;

                            if (enemies[i].bounds.x + enemies[i].bounds.width >= (Display.screenWidth >> 1))
                            {
                                enemies[i].bounds.x = (Display.screenWidth >> 1) - enemies[i].bounds.width;
                                enemies[i].direction = 1;
                            }
                        }
                    } else
                    {
                        if (enemies[i].direction == 1)
                        {
                            enemies[i].bounds.x -= enemies[i].speedX;

                            if (enemies[i].bounds.x < (Display.screenWidth >> 1))
                            {
                                enemies[i].bounds.x = Display.screenWidth >> 1;
                                enemies[i].direction = 2;
                            }
                        } else
                        {
                            enemies[i].bounds.x += enemies[i].speedX;

                            if (enemies[i].bounds.x + enemies[i].bounds.width > rightBound.x)
                            {
                                enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                                enemies[i].direction = 1;
                            }
                        }
                    }

                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // After the firing sequence 10 has played to its last frame, the boss goes
                    // back to its type sequence.
                    if (enemies[i].animation.getAnimation() == 10 && enemies[i].animation.getFrame() == enemies[i].animation.getFrameCount() - 1 && enemies[i].animation.getFrameTime() == 0)
                    {
                        enemies[i].animation.setAnimation(enemies[i].type);
                        enemies[i].animation.setFrame(0);
                        enemies[i].animation.setFrameTime(0);
                    }

                    if (enemies[i].state == 0)
                    {
                        // An engaged boss in normal state fires every 1500 of frame time. Each
                        // shot starts 2 pixels in from its left edge and at its bottom, moving
                        // down at speed 6. Ammo is not used.
                        enemies[i].shootTimer += GameApp.frameTime;

                        if (enemies[i].shootTimer >= 1500)
                        {
                            enemies[i].shootTimer = 0;
                            enemies[i].animation.setAnimation(10);
                            enemies[i].animation.setFrame(0);
                            enemies[i].animation.setFrameTime(0);

                            Bullet temp = new Bullet();
                            temp.bounds.width = bulletWidth;
                            temp.bounds.height = bulletHeight;
                            temp.bounds.x = enemies[i].bounds.x + 2;
                            temp.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height - bulletHeight;
                            temp.speed = 6;
                            enemies[i].shots.addElement(temp);
                        }
                    }
                } else if (enemies[i].state == 2)
                {
                    enemies[i].deathAnimation.update(GameApp.frameTime);
                    enemies[i].deathAnimation.setY(enemies[i].bounds.y);

                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // A dying boss is reset once its shots are gone and its explosion has reached
                    // the last frame. checkLevelComplete then finds the slot inactive.
                    if (enemies[i].shots.size() <= 0 && enemies[i].deathAnimation.getFrame() == enemies[i].deathAnimation.getFrameCount() - 1 && enemies[i].deathAnimation.getFrameTime() == 0)
                    {
                        enemies[i].reset();
                        enemies[i].deathAnimation.setX(-100);
                        enemies[i].deathAnimation.setY(-Display.screenHeight);
                    }
                }

                if (enemies[i].state == 1)
                {
                    enemies[i].hitTimer += GameApp.frameTime;

                    // Boss hit flashes last 200 here, shorter than the 500 used for the level 7
                    // and 11 bosses.
                    if (enemies[i].hitTimer >= 200)
                    {
                        enemies[i].hitTimer = 0;
                        enemies[i].state = 0;
                    }
                }

                if (enemies[i].shots.size() > 0)
                {
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--)
                    {
                        Bullet temp = (Bullet) enemies[i].shots.elementAt(j);
                        // Shots hit the player as in updateSweepers: one armor point first, then
                        // health. A hit player stops in state 1.
                        temp.bounds.y += temp.speed + player.speedY;

                        if (temp.bounds.y > Display.screenHeight)
                        {
                            enemies[i].shots.removeElementAt(j);
                        } else if (player.active && player.state == 0 && overlaps(temp.bounds, player.bounds))
                        {
                            enemies[i].shots.removeElementAt(j);
                            bossHits++;

                            if (player.armor > 0)
                            {
                                player.armor--;
                            } else
                            {
                                player.health--;
                            }

                            if (player.health <= 0)
                            {
                                player.state = 2;
                                player.speedX = 0;
                                player.speedY = 0;
                                
                                if (player.deathAnimation.getImage() == null)
                                {
                                    player.deathAnimation.setImage(bulletImage);
                                }

                                player.deathAnimation.setAnimation(0);
                                player.deathAnimation.setFrame(0);
                                player.deathAnimation.setX(player.bounds.x);
                                player.deathAnimation.setY(player.bounds.y);
                                player.deathAnimation.setFrameTime(0);
                            } else
                            {
                                player.state = 1;
                                player.speedY = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    public void moveEnemiesDown()
    {
        int i = enemies.length - 1;

        for (; i >= 0; i--)
        {
            if (enemies[i].active)
            {
                if (enemies[i].state != 2)
                {
                    enemies[i].bounds.y += enemies[i].speedY + player.speedY;

                    if (enemies[i].direction == 1)
                    {
                        enemies[i].bounds.x -= enemies[i].speedX;

                        // Sideways movers bounce off leftBound and rightBound by flipping
                        // direction. Direction 3 and any other value skip this, so those enemies
                        // fall straight.
                        if (enemies[i].bounds.x < leftBound.x + leftBound.width)
                        {
                            enemies[i].bounds.x = leftBound.x + leftBound.width;
                            enemies[i].direction = 2;
                        }
                    } else if (enemies[i].direction == 2)
                    {
                        enemies[i].bounds.x += enemies[i].speedX;

                        if (enemies[i].bounds.x + enemies[i].bounds.width > rightBound.x)
                        {
                            enemies[i].bounds.x = rightBound.x - enemies[i].bounds.width;
                            enemies[i].direction = 1;
                        }
                    }

                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // An enemy past the bottom gives its lane back, is reset and parked off
                    // screen, and the spawner for the game mode refills the free slots at once.
                    if (enemies[i].bounds.y >= Display.screenHeight)
                    {
                        effectPlayer.release(enemies[i].lane);
                        enemies[i].reset();
                        enemies[i].animation.setX(-100);
                        enemies[i].animation.setY(-Display.screenHeight);

                        if (Display.gameMode == 0)
                        {
                            spawnSprites();
                        } else
                        {
                            spawnEnemies();
                        }
                    } else
                    {
                        // An enemy is engaged once any part of it is on screen. Only engaged
                        // enemies are drawn, can ram the player, or shoot.
                        if (!enemies[i].engaged && enemies[i].bounds.y + enemies[i].bounds.height >= 0)
                        {
                            enemies[i].engaged = true;
                        }

                        if (enemies[i].engaged)
                        {
                            // Type 5 goes back to its own sequence when its firing sequence 8 ends
                            // at the last frame.
                            if (enemies[i].type == 5 && enemies[i].animation.getAnimation() == 8 && enemies[i].animation.getFrame() == enemies[i].animation.getFrameCount() - 1 && enemies[i].animation.getFrameTime() == 0)
                            {
                                enemies[i].animation.setAnimation(enemies[i].type);
                                enemies[i].animation.setFrame(0);
                                enemies[i].animation.setFrameTime(0);
                            }

                            if (enemies[i].canShoot && enemies[i].state == 0)
                            {
                                enemies[i].shootTimer += GameApp.frameTime;

                                // Fires one shot per 700 of frame time while ammo lasts. The first
                                // expiry with ammo at 0 clears canShoot, and nothing in this method
                                // sets it again.
                                if (enemies[i].shootTimer >= 700)
                                {
                                    enemies[i].shootTimer = 0;

                                    if (enemies[i].ammo > 0)
                                    {
                                        if (enemies[i].type == 5)
                                        {
                                            if (mode == 0)
                                            {
                                                enemies[i].animation.setAnimation(9);
                                            } else
                                            {
                                                enemies[i].animation.setAnimation(8);
                                            }

                                            enemies[i].animation.setFrame(0);
                                            enemies[i].animation.setFrameTime(0);
                                        }

                                        enemies[i].ammo--;

                                        Bullet temp = new Bullet();
                                        temp.bounds.width = bulletWidth;
                                        temp.bounds.height = bulletHeight;
                                        // The shot starts 7 pixels in from the enemy's left and at
                                        // its bottom, falling at speed 6.
                                        temp.bounds.x = enemies[i].bounds.x + 7;
                                        temp.bounds.y = enemies[i].bounds.y + enemies[i].bounds.height;
                                        temp.speed = 6;
                                        enemies[i].shots.addElement(temp);
                                    } else
                                    {
                                        enemies[i].canShoot = false;
                                    }
                                }
                            }
                        }

                        // Enemy-on-enemy bumps are checked after this enemy moves. The bump can
                        // change both enemies' direction, health and state.
                        resolveCollisions(i);
                    }
                } else if (enemies[i].state == 2)
                {
                    // A dying enemy keeps falling with the scroll while its explosion plays, so it
                    // stays in place relative to the field.
                    enemies[i].bounds.y += enemies[i].speedY + player.speedY;
                    enemies[i].deathAnimation.update(GameApp.frameTime);
                    enemies[i].deathAnimation.setY(enemies[i].bounds.y);
                    enemies[i].animation.update(GameApp.frameTime);
                    enemies[i].animation.setX(enemies[i].bounds.x);
                    enemies[i].animation.setY(enemies[i].bounds.y);

                    // Most types respawn as soon as the explosion ends. Type 5 also waits until
                    // its own shots are gone, so those shots are not dropped with it. An enemy
                    // shot down (deathCause 2) first drops its pickup.
                    if (enemies[i].type != 5)
                    {
                        if (enemies[i].deathAnimation.getFrame() == enemies[i].deathAnimation.getFrameCount() - 1 && enemies[i].deathAnimation.getFrameTime() == 0)
                        {
                            // spawnDropItem reads this enemy's bounds and pattern, so it must run
                            // before reset().
                            if (enemies[i].deathCause == 2)
                            {
                                spawnDropItem(i);
                            }

                            effectPlayer.release(enemies[i].lane);
                            enemies[i].reset();
                            enemies[i].deathAnimation.setX(-100);
                            enemies[i].deathAnimation.setY(-Display.screenHeight);

                            if (Display.gameMode == 0)
                            {
                                spawnSprites();
                            } else
                            {
                                spawnEnemies();
                            }
                        }
                    } else if (enemies[i].shots.size() <= 0 && enemies[i].deathAnimation.getFrame() == enemies[i].deathAnimation.getFrameCount() - 1 && enemies[i].deathAnimation.getFrameTime() == 0)
                    {
                        if (enemies[i].deathCause == 2)
                        {
                            spawnDropItem(i);
                        }

                        effectPlayer.release(enemies[i].lane);
                        enemies[i].reset();
                        enemies[i].deathAnimation.setX(-100);
                        enemies[i].deathAnimation.setY(-Display.screenHeight);

                        if (Display.gameMode == 0)
                        {
                            spawnSprites();
                        } else
                        {
                            spawnEnemies();
                        }
                    }
                }

                // A hit enemy returns to normal after 200 of frame time and can be hit again.
                if (enemies[i].state == 1)
                {
                    enemies[i].hitTimer += GameApp.frameTime;

                    if (enemies[i].hitTimer >= 200)
                    {
                        enemies[i].hitTimer = 0;
                        enemies[i].state = 0;
                    }
                }

                // Enemies that cannot shoot may have no shot vector. A shot that reaches the
                // player removes one armor point, or one health point at 0 armor. A surviving
                // player is slowed to speed 2, not 0 as in the boss movers.
                if (enemies[i].shots != null)
                {
                    for (int j = enemies[i].shots.size() - 1; j >= 0; j--)
                    {
                        Bullet temp = (Bullet) enemies[i].shots.elementAt(j);
                        temp.bounds.y += temp.speed + player.speedY;

                        if (temp.bounds.y > Display.screenHeight)
                        {
                            enemies[i].shots.removeElementAt(j);
                        } else if (player.active && player.state == 0 && overlaps(temp.bounds, player.bounds))
                        {
                            bossHits++;

                            enemies[i].shots.removeElementAt(j);

                            if (player.armor > 0)
                            {
                                player.armor--;
                            } else
                            {
                                player.health--;
                            }

                            if (player.health <= 0)
                            {
                                player.state = 2;
                                player.speedX = 0;
                                player.speedY = 0;

                                if (player.deathAnimation.getImage() == null)
                                {
                                    player.deathAnimation.setImage(bulletImage);
                                }

                                player.deathAnimation.setAnimation(0);
                                player.deathAnimation.setFrame(0);
                                player.deathAnimation.setX(player.bounds.x);
                                player.deathAnimation.setY(player.bounds.y);
                                player.deathAnimation.setFrameTime(0);
                            } else
                            {
                                player.state = 1;
                                player.speedY = 2;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Spawns at most one pickup per call, paced by distance travelled plus missCount. In game mode
     * 0 the level decides which types can appear. In game mode 1 pickups appear only while
     * Game.phase is above 0.
     */
    public void spawnFallingItems()
    {
        int sel = -1;
        switch (Display.gameMode)
        {
            case 0:
                switch (Display.level)
                {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 10:
                        {
                            // Each quotient counts how many levelTarget- or spawnDelayB-sized
                            // stretches of distance plus missCount have passed. hitCount and
                            // comboCount2 count the items of each type already spawned, so one
                            // item is due per stretch. With levelTarget 1000, a total of 2500 and
                            // hitCount 1, 2 > 1 spawns one item and hitCount becomes 2. Neither
                            // delay may be zero, or the division throws ArithmeticException.
                            if ((distance + missCount) / levelTarget > hitCount)
                            {
                                // The half flips with each pickup, so pickups alternate between
                                // the left and right halves of the field.
                                isAnimating = !isAnimating;
                                hitCount++;
                                sel = 1;
                            }
                            else if ((distance + missCount) / spawnDelayB > comboCount2)
                            {
                                isAnimating = !isAnimating;
                                comboCount2++;
                                sel = 2;
                            }

                            break;
                        }
                    case 1:
                    case 9:
                        {
                            if ((distance + missCount) / levelTarget > hitCount)
                            {
                                isAnimating = !isAnimating;
                                hitCount++;
                                sel = 1;
                            }

                            break;
                        }
                    case 7:
                    case 11:
                        {
                            if ((distance + missCount) / spawnDelayB > comboCount2)
                            {
                                isAnimating = !isAnimating;
                                comboCount2++;
                                sel = 2;
                            }

                            break;
                        }
                    default:
                        {
                            break;
                        }
                }

                break;
            case 1:
                if (Game.phase > 0)
                {
                    if ((distance + missCount) / levelTarget > hitCount)
                    {
                        isAnimating = !isAnimating;
                        hitCount++;
                        sel = 1;
                    }
                    else if ((distance + missCount) / spawnDelayB > comboCount2)
                    {
                        isAnimating = !isAnimating;
                        comboCount2++;
                        sel = 2;
                    }
                }

                break;
            default:
                break;
        }

        // At most one pickup is created per call, typed by sel. It starts half a screen height
        // above the top and falls with the scroll in update.
        if (sel != -1)
        {
            Effect temp = new Effect();

            if (temp.animation.getImage() == null)
            {
                temp.animation.setImage(bgAnimator);
            }

            switch (sel)
            {
                case 2:
                    temp.type = 2;
                    // Type 2 pickups use pickup frame 3 and type 1 use frame 1. paintScreen draws
                    // them with the same frames.
                    temp.bounds.width = bgFrames[3].width;
                    temp.bounds.height = bgFrames[3].height;

                    if (isAnimating)
                    {
                        // The left half runs from 10 pixels past the left border to the middle of
                        // the screen. The right half runs from 10 pixels past the middle to 20
                        // pixels before the right border. With width 240, border widths 20 and
                        // rightBound.x 220, that is 30..120 or 130..200.
                        temp.bounds.x = randomInRange(leftBound.width + 10, Display.screenWidth >> 1);
                    } else
                    {
                        temp.bounds.x = randomInRange((Display.screenWidth >> 1) + 10, rightBound.x - 20);
                    }

                    temp.bounds.y = -(Display.screenHeight >> 1);
                    bullets.addElement(temp);

                    break;
                case 1:
                    temp.type = 1;
                    temp.bounds.width = bgFrames[1].width;
                    temp.bounds.height = bgFrames[1].height;

                    if (isAnimating)
                    {
                        temp.bounds.x = randomInRange(leftBound.width + 10, Display.screenWidth >> 1);
                    } else
                    {
                        temp.bounds.x = randomInRange((Display.screenWidth >> 1) + 10, rightBound.x - 20);
                    }

                    temp.bounds.y = -(Display.screenHeight >> 1);
                    bullets.addElement(temp);

                    break;
                case 3:
                    temp.type = 3;
                    temp.bounds.width = bgFrames[2].width;
                    temp.bounds.height = bgFrames[2].height;

                    if (isAnimating)
                    {
                        temp.bounds.x = randomInRange(leftBound.width + 10, Display.screenWidth >> 1);
                    } else
                    {
                        temp.bounds.x = randomInRange((Display.screenWidth >> 1) + 10, rightBound.x - 20);
                    }

                    temp.bounds.y = -(Display.screenHeight >> 1);
                    bullets.addElement(temp);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops a pickup where the enemy at index died, sized from bgFrames by pattern: type 1 uses
     * frame 1, type 2 frame 0 and type 3 frame 2. Any other pattern adds nothing.
     */
    public void spawnDropItem(int index)
    {
        // The pickup is centred on the dead enemy and placed one and a half enemy heights above
        // the enemy's top, then clamped between the borders. An enemy at y 100, 40 tall, drops its
        // pickup at y 40.
        Effect temp = new Effect();

        if (temp.animation.getImage() == null)
        {
            temp.animation.setImage(bgAnimator);
        }

        switch (enemies[index].pattern)
        {
            case 1:
                temp.type = 1;
                temp.bounds.width = bgFrames[1].width;
                temp.bounds.height = bgFrames[1].height;
                temp.bounds.x = enemies[index].bounds.x + (enemies[index].bounds.width - temp.bounds.width >> 1);

                if (temp.bounds.x + temp.bounds.width > rightBound.x)
                {
                    temp.bounds.x = rightBound.x - temp.bounds.width;
                } else if (temp.bounds.x < leftBound.width)
                {
                    temp.bounds.x = leftBound.width;
                }

                temp.bounds.y = enemies[index].bounds.y - enemies[index].bounds.height - (enemies[index].bounds.height >> 1);
                bullets.addElement(temp);

                break;
            case 2:
                temp.type = 2;
                temp.bounds.width = bgFrames[0].width;
                temp.bounds.height = bgFrames[0].height;
                temp.bounds.x = enemies[index].bounds.x + (enemies[index].bounds.width - temp.bounds.width >> 1);

                if (temp.bounds.x + temp.bounds.width > rightBound.x)
                {
                    temp.bounds.x = rightBound.x - temp.bounds.width;
                } else if (temp.bounds.x < leftBound.width)
                {
                    temp.bounds.x = leftBound.width;
                }

                temp.bounds.y = enemies[index].bounds.y - enemies[index].bounds.height - (enemies[index].bounds.height >> 1);
                bullets.addElement(temp);

                break;
            case 3:
                temp.type = 3;
                temp.bounds.width = bgFrames[2].width;
                temp.bounds.height = bgFrames[2].height;
                temp.bounds.x = enemies[index].bounds.x + (enemies[index].bounds.width - temp.bounds.width >> 1);

                if (temp.bounds.x + temp.bounds.width > rightBound.x)
                {
                    temp.bounds.x = rightBound.x - temp.bounds.width;
                } else if (temp.bounds.x < leftBound.width)
                {
                    temp.bounds.x = leftBound.width;
                }

                temp.bounds.y = enemies[index].bounds.y - enemies[index].bounds.height - (enemies[index].bounds.height >> 1);
                bullets.addElement(temp);

                break;
            default:
                break;
        }
    }

    /**
     * Advances the player's animation, moves it sideways, speeds it up, adds to distance, runs the
     * shot checks, handles fire and cooldown, and times the hit state.
     */
    public void updatePlayer()
    {
        if (player.state != 2)
        {
            player.animation.update(GameApp.frameTime);
            player.animation.setX(player.bounds.x);
            player.animation.setY(player.bounds.y);

            // When both keys are held, left wins for both facing and movement. keyPressed clears
            // the other flag on each press, so both are seldom held together.
            if (leftHeld) {
                player.direction = 1;
            } else if (rightHeld) {
                player.direction = 2;
            }

            if (leftHeld)
            {
                player.bounds.x -= player.speedX;

                if (player.bounds.x < leftBound.x + leftBound.width)
                {
                    player.bounds.x = leftBound.x + leftBound.width;
                }
            }
            else if (rightHeld)
            {
                player.bounds.x += player.speedX;

                if (player.bounds.x + player.bounds.width > rightBound.x)
                {
                    player.bounds.x = rightBound.x - player.bounds.width;
                }
            }

            // Speed rises by one every 200 of frame time until it reaches maxSpeed. From 2 to 9
            // takes seven steps, 1400 of frame time. After a hit this restarts from the speed the
            // hit left.
            if (player.speedY < maxSpeed)
            {
                speedTimer += GameApp.frameTime;

                if (speedTimer >= 200)
                {
                    player.speedY++;
                    speedTimer = 0;
                }
            }

            // Distance drives the progress bar, the pickup timing, the endless phase changes and
            // most level goals.
            distance += player.speedY;
        }

        // Shots keep moving and hitting even while the player is hit or dying.
        if (Display.gameMode == 0)
        {
            if (Display.level == 11)
            {
                checkShotsHitEnemiesOffset();
            } else
            {
                checkShotsHitEnemies();
            }
        } else
        {
            checkShotsHitEnemies();
        }

        if (player.state == 0)
        {
            // fireShot runs at most once per cooldown. After 200 of frame time both cooldown flags
            // clear, so holding fire gives about one shot per 200.
            if (fireHeld && player.canShoot && !fireCooldownActive)
            {
                fireShot();
                fireCooldownActive = true;
            }

            if (fireCooldownActive)
            {
                cooldownTimer += GameApp.frameTime;

                if (cooldownTimer >= 200)
                {
                    cooldownTimer = 0;
                    fireCooldownActive = false;
                    cooldownActive = false;
                }
            }
        } else if (player.state == 1)
        {
            player.hitTimer += GameApp.frameTime;

            // A hit player stays in state 1 for 1800 of frame time. During this paintScreen blinks
            // it and applyHits ignores it.
            if (player.hitTimer >= 1800)
            {
                player.hitTimer = 0;
                player.state = 0;
            }
        }
    }

    public void checkLevelComplete()
    {
        switch (Display.level)
        {
            case 0:
                if (distance > 7500)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }
                break;
            case 1:
                if (distance > 10000)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }
                break;
            case 2:
                if (dropCount >= 5)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }
                break;
            case 3:
                if (!enemies[0].active && !enemies[1].active)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }
                break;
            case 4:
            case 5:
            case 6:
                if (distance > 12500)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }
                break;
            case 7:
                if (!enemies[0].active)
                {

                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }

                break;
            case 8:
                if (chainCount >= 9)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }

                break;
            case 9:
                if (distance > 12500)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }

                break;
            case 10:
                if (distance > 15000)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }

                break;
            case 11:
                if (!enemies[0].active)
                {
                    Game.state = 13;
                    layoutTitle();
                    GameApp.playSound((byte) 4);
                    computeScores();
                }

                break;
        }
    }


	/**
	 * The pause-menu page now shown. setScreen updates it and handleAction, pollTransition and
	 * keyPressed read it.
	 */
	public static int currentScreen;
	public static boolean playerHalted;
	public int bonusInterval;
	public int previousScreen;
	/**
	 * blocks and blockCount are layoutBlocks' tiles and tileCount under the names scrollObjects,
	 * recycleTile and paintLevel use. bonuses and bonusPool are the left-side bonus slots and
	 * their kind bag, and overlayWidgets and rightBag are the right-side ones.
	 */
	public Tile[] blocks;
	public int blockCount;
	public int headerWidth;
	public Controller[] bonuses;
	public Controller[] overlayWidgets;
	public Bag bonusPool;
	public Bag rightBag;

	public void applyHits() {
		int i;
		for (i = enemies.length - 1; i >= 0; --i) {
			// The player rams any live, engaged enemy that is not dying, including one in its hit
			// state. Each ram counts in bossHits and always destroys the enemy.
			if (enemies[i].active && enemies[i].state != 2 && enemies[i].engaged && overlaps(player.bounds, enemies[i].bounds)) {
				bossHits++;
				// armor absorbs the hit first, the overflow goes to health
				if (player.armor > 0) {
					player.armor -= enemies[i].armor;
					if (player.armor < 0) {
					  player.health += player.armor;
					  player.armor = 0;
				  }
				} else {
					player.health -= enemies[i].armor;
				}
				// At 0 health the player stops and its effect sprite restarts at its position.
				// Otherwise it goes to the hit state at speed 2.
				if (player.health <= 0) {
					player.state = 2;
					player.speedY = 0;
					player.speedX = 0;
					player.effectSprite.setX(player.bounds.x);
					player.effectSprite.setY(player.bounds.y);
					player.effectSprite.setFrame(0);
					player.effectSprite.setFrameTime(0);
					player.effectSprite.setTransform(0);
				} else {
					player.state = 1;
					player.speedY = 2;
				}
				// deathCause 1 marks a ram, so no pickup drops. paintScreen keeps drawing the
				// enemy's sprite until its effect has played once.
				enemies[i].deathCause = 1;
				recordMinorKill(enemies[i].type);
				enemies[i].state = 2;
				enemies[i].health = 0;
				enemies[i].speedX = 0;
				enemies[i].speedY = 0;
				Animator currentAnimation = enemies[i].effectSprite.getAnimator();
				// Kind 1 enemies show explosionSprite and all others show bulletImage. The animation
				// is swapped only when it differs, and the frame is restarted either way.
				if (enemies[i].type == 1) {
					if (currentAnimation == null || currentAnimation != explosionSprite) {
						enemies[i].effectSprite.setAnimator(explosionSprite);
					}
				} else if (currentAnimation == null || currentAnimation != bulletImage) {
					enemies[i].effectSprite.setAnimator(bulletImage);
				}
				enemies[i].effectSprite.setFrame(0);
				enemies[i].effectSprite.setFrameTime(0);
				enemies[i].effectSprite.setX(enemies[i].bounds.x);
				enemies[i].effectSprite.setY(enemies[i].bounds.y);
				enemies[i].effectSprite.setTransform(0);
			}
		}
	}

	public void resolveCollisions(int index) {
		// Handles this enemy bumping into another enemy that is not dying. Depending on both
		// directions, one or both turn around and are pushed to the other's edge so they no longer
		// overlap. Both lose one health, and any at 0 dies with deathCause 3, which drops no
		// pickup.
		int i;
		for (i = enemies.length - 1; i >= 0; --i) {
			if (i != index && enemies[i].state != 2 && overlaps(enemies[index].bounds, enemies[i].bounds)) {
				switch (enemies[index].direction) {
					case 1:
						// Example: this enemy moves left (1) into one moving right (2). This enemy
						// turns right and is placed at the other's right edge, and the other turns
						// left.
						if (enemies[i].direction == 2) {
							enemies[index].direction = 2;
							enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
							enemies[index].sprite.setX(enemies[index].bounds.x);
							enemies[i].direction = 1;
						} else if (enemies[i].direction == 1) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[index].direction = 2;
								enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							} else {
								enemies[i].direction = 2;
								enemies[i].bounds.x = enemies[index].bounds.x + enemies[index].bounds.width;
								enemies[i].sprite.setX(enemies[i].bounds.x);
							}
					  } else if (enemies[i].direction == 3) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[index].direction = 2;
								enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							} else {
								enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							}
						}
						enemies[index].health--;
						enemies[i].health--;
						break;
					case 2:
						if (enemies[i].direction == 1) {
							enemies[index].direction = 1;
							enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
							enemies[index].sprite.setX(enemies[index].bounds.x);
							enemies[i].direction = 2;
						} else if (enemies[i].direction == 3) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[index].bounds.x = enemies[i].bounds.x + enemies[i].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							} else {
								enemies[index].direction = 1;
								enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							}
						} else if (enemies[i].direction == 2) {
							if (enemies[i].bounds.x < enemies[index].bounds.x) {
								enemies[i].direction = 1;
								enemies[i].bounds.x = enemies[index].bounds.x - enemies[i].bounds.width;
								enemies[i].sprite.setX(enemies[i].bounds.x);
							} else {
								enemies[index].direction = 1;
								enemies[index].bounds.x = enemies[i].bounds.x - enemies[index].bounds.width;
								enemies[index].sprite.setX(enemies[index].bounds.x);
							}
						}
						enemies[index].health--;
						enemies[i].health--;
						break;
					// An enemy falling straight (direction 3) pushes no one. Both enemies still
					// lose health.
					case 3:
						enemies[index].health--;
						enemies[i].health--;
						break;
					default:
						break;
				}
				if (enemies[index].health <= 0) {
					enemies[index].deathCause = 3;
					enemies[index].state = 2;
					enemies[index].speedX = 0;
					enemies[index].speedY = 0;
					Animator currentAnimation = enemies[index].effectSprite.getAnimator();
					if (enemies[index].type == 1) {
						if (currentAnimation == null || currentAnimation != explosionSprite) {
							enemies[index].effectSprite.setAnimator(explosionSprite);
						}
					} else if (currentAnimation == null || currentAnimation != bulletImage) {
						enemies[index].effectSprite.setAnimator(bulletImage);
					}
					enemies[index].effectSprite.setFrame(0);
					enemies[index].effectSprite.setFrameTime(0);
					enemies[index].effectSprite.setX(enemies[index].bounds.x);
					enemies[index].effectSprite.setY(enemies[index].bounds.y);
					enemies[index].effectSprite.setTransform(0);
				} else {
					enemies[index].state = 1;
				}
				if (enemies[i].health <= 0) {
					enemies[i].deathCause = 3;
					enemies[i].state = 2;
					enemies[i].speedX = 0;
					enemies[i].speedY = 0;
					Animator otherAnimation = enemies[i].effectSprite.getAnimator();
					if (enemies[i].type == 1) {
						if (otherAnimation == null || otherAnimation != explosionSprite) {
							enemies[i].effectSprite.setAnimator(explosionSprite);
						}
					} else if (otherAnimation == null || otherAnimation != bulletImage) {
						enemies[i].effectSprite.setAnimator(bulletImage);
					}
					enemies[i].effectSprite.setFrame(0);
					enemies[i].effectSprite.setFrameTime(0);
					enemies[i].effectSprite.setX(enemies[i].bounds.x);
					enemies[i].effectSprite.setY(enemies[i].bounds.y);
					enemies[i].effectSprite.setTransform(0);
				} else {
					enemies[i].state = 1;
				}
			}
		}
	}

	public void scrollObjects(int delta) {
		// Moves every tile down by delta. A tile reaching Display.height is moved to the top by
		// recycleTile. Going from the last index down means the tiles recycleTile shifts have
		// already moved this frame.
		int i = 0;
		for (i = blockCount - 1; i >= 0; --i) {
			blocks[i].rect.y += delta;
			if (blocks[i].rect.y >= Display.height) {
				recycleTile(i);
			}
		}
	}

	public void scrollPlayfield(int f) {
		int i = 0;
		for (i = eventIndex - 1; i >= 0; --i) {
			effects[i].left.rect.y += f;
			// the bonus rides on the block of type 7
			if (mode == 0 && bonus.active && effects[i].left.type == 7) {
				bonus.rect.y = effects[i].left.rect.y;
			}
			// A left piece is recycled once its top reaches Display.height and a right piece once
			// it goes past it, so the two sides can recycle one frame apart.
			if (effects[i].left.rect.y >= Display.height) {
				spawnLeftBlock(i);
			}
			effects[i].right.rect.y += f;
			if (mode == 0 && bonus.active && effects[i].right.type == 7) {
				bonus.rect.y = effects[i].right.rect.y;
			}
			if (effects[i].right.rect.y > Display.height) {
				spawnRightBlock(i);
			}
		}
		if (mode == 3) {
			// Rush slots scroll and are rebuilt at the top by refillLeft. Rush mode uses no bag.
			for (i = bonusCount - 1; i >= 0; --i) {
				if (bonuses[i].active) {
					bonuses[i].rect.y += f;
					if (bonuses[i].rect.y > Display.height) {
						bonuses[i].reset();
						refillLeft(i);
					}
				}
			}
		} else {
			for (i = bonusCount - 1; i >= 0; --i) {
				if (bonuses[i].active) {
					bonuses[i].rect.y += f;
					if (bonuses[i].rect.y > Display.height) {
						// The departing kind is passed back through release before refillLeft, so
						// the bag has a kind to hand out. A right-side slot is only scrolled while
						// its left-side partner at the same index is active.
						bonusPool.release(bonuses[i].kind);
						bonuses[i].reset();
						refillLeft(i);
					}
					if (overlayWidgets[i].active) {
						overlayWidgets[i].rect.y += f;
						if (overlayWidgets[i].rect.y > Display.height) {
							rightBag.release(overlayWidgets[i].kind);
							overlayWidgets[i].reset();
							refillRight(i);
						}
					}
				}
			}
		}
		// Copies the player's halted flag into the static playerHalted. Nothing here clears it.
		if (player.halted) {
			playerHalted = true;
		}
	}

	public void spawnLeftBlock(int effectIdx) {
		// Recycles a left piece that left the bottom. The pieces above it move down one index and
		// the last index gets a new piece on top of the row below it. Mode 3 always uses strip 1
		// and modes 1 and 2 a random kind. Mode 0 may place the bonus block.
		int i;
		int idx = 0;
		boolean bonusNext = false;
		for (i = effectIdx; i < eventIndex - 1; ++i) {
			effects[i].left.type = effects[i + 1].left.type;
			effects[i].left.rect.x = effects[i + 1].left.rect.x;
			effects[i].left.rect.y = effects[i + 1].left.rect.y;
			effects[i].left.rect.width = effects[i + 1].left.rect.width;
			effects[i].left.rect.height = effects[i + 1].left.rect.height;
		}
		if (mode == 3) {
			idx = 1;
			effects[eventIndex - 1].left.type = idx;
			effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
			effects[eventIndex - 1].left.rect.width = altTileImages[idx].width;
			effects[eventIndex - 1].left.rect.height = altTileImages[idx].height;
			effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - effects[eventIndex - 1].left.rect.height;
		} else if (mode != 0) {
			idx = randomInRange(0, colorCount - 1);
			effects[eventIndex - 1].left.type = idx;
			effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
			effects[eventIndex - 1].left.rect.width = blockWidths[idx];
			effects[eventIndex - 1].left.rect.height = blockHeights[idx];
			effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - blockHeights[idx];
		} else {
			idx = randomInRange(0, colorCount - 2);
			// In mode 0 a bonus is due when distance / bonusInterval passes comboCount. With
			// bonusInterval 6400 and distance 13000, 2 > 1 makes one due. A coin flip decides the
			// side: kind 0 places it here on a kind 7 block. Kind 1 undoes the count and resets
			// the bonus, so spawnRightBlock can claim it.
			if (!bonus.active && distance / bonusInterval > comboCount) {
				comboCount++;
				bonus.kind = (byte)randomInRange(0, 1);
				if (bonus.kind == 0) {
					bonusNext = true;
					bonus.active = true;
					idx = 7;
					effects[eventIndex - 1].left.type = idx;
					effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
					effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - blockHeights[idx];
					effects[eventIndex - 1].left.rect.width = blockWidths[idx];
					effects[eventIndex - 1].left.rect.height = blockHeights[idx];
					bonus.rect.x = effects[eventIndex - 1].left.rect.x;
					bonus.rect.y = effects[eventIndex - 1].left.rect.y;
					bonus.rect.width = blockWidths[idx];
					bonus.rect.height = blockHeights[idx];
					// The bonus block is already placed, so the normal placement is skipped.
					return;
				} else {
					comboCount--;
					bonus.reset();
				}
			}
			if (!bonusNext) {
				effects[eventIndex - 1].left.type = idx;
				effects[eventIndex - 1].left.rect.x = effects[eventIndex - 2].left.rect.x;
				effects[eventIndex - 1].left.rect.width = blockWidths[idx];
				effects[eventIndex - 1].left.rect.height = blockHeights[idx];
				effects[eventIndex - 1].left.rect.y = effects[eventIndex - 2].left.rect.y - blockHeights[idx];
			}
		}
	}

	/**
	 * The mirror of spawnLeftBlock for right pieces, flush with Display.width. The right side
	 * claims a due bonus on a coin flip of 1.
	 */
	public void spawnRightBlock(int effectIdx) {
		int i;
		int idx = 0;
		boolean spawnedBonus = false;
		for (i = effectIdx; i < eventIndex - 1; ++i) {
			effects[i].right.type = effects[i + 1].right.type;
			effects[i].right.rect.x = effects[i + 1].right.rect.x;
			effects[i].right.rect.y = effects[i + 1].right.rect.y;
			effects[i].right.rect.width = effects[i + 1].right.rect.width;
			effects[i].right.rect.height = effects[i + 1].right.rect.height;
		}
		if (mode == 3) {
			idx = 1;
			effects[eventIndex - 1].right.type = idx;
			effects[eventIndex - 1].right.rect.x = Display.width - altTileImages[idx].width;
			effects[eventIndex - 1].right.rect.width = altTileImages[idx].width;
			effects[eventIndex - 1].right.rect.height = altTileImages[idx].height;
			effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - altTileImages[idx].height;
		} else if (mode != 0) {
			idx = randomInRange(0, colorCount - 1);
			effects[eventIndex - 1].right.type = idx;
			effects[eventIndex - 1].right.rect.x = Display.width - blockWidths[idx];
			effects[eventIndex - 1].right.rect.width = blockWidths[idx];
			effects[eventIndex - 1].right.rect.height = blockHeights[idx];
			effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - blockHeights[idx];
		} else {
			idx = randomInRange(0, colorCount - 2);
			if (!bonus.active && distance / bonusInterval > comboCount) {
				comboCount++;
				bonus.kind = (byte)randomInRange(0, 1);
				if (bonus.kind == 1) {
					spawnedBonus = true;
					bonus.active = true;
					idx = 7;
					effects[eventIndex - 1].right.type = idx;
					effects[eventIndex - 1].right.rect.x = Display.width - blockWidths[idx];
					effects[eventIndex - 1].right.rect.width = blockWidths[idx];
					effects[eventIndex - 1].right.rect.height = blockHeights[idx];
					effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - blockHeights[idx];
					bonus.rect.x = effects[eventIndex - 1].right.rect.x;
					bonus.rect.y = effects[eventIndex - 1].right.rect.y;
					bonus.rect.width = blockWidths[idx];
					bonus.rect.height = blockHeights[idx];
					return;
				} else {
					comboCount--;
					bonus.reset();
				}
			}
			if (!spawnedBonus) {
				effects[eventIndex - 1].right.type = idx;
				effects[eventIndex - 1].right.rect.x = Display.width - blockWidths[idx];
				effects[eventIndex - 1].right.rect.width = blockWidths[idx];
				effects[eventIndex - 1].right.rect.height = blockHeights[idx];
				effects[eventIndex - 1].right.rect.y = effects[eventIndex - 2].right.rect.y - blockHeights[idx];
			}
		}
	}

	public void recycleTile(int idx) {
		// Shifts the tiles above idx down one index and puts a new tile of kind blockColor, sized
		// headerWidth by blockHeight, directly on top of the previous top tile at the same x.
		for (int i = idx; i < blockCount - 1; ++i) {
			blocks[i].type = blocks[i + 1].type;
			blocks[i].rect.x = blocks[i + 1].rect.x;
			blocks[i].rect.y = blocks[i + 1].rect.y;
			blocks[i].rect.width = blocks[i + 1].rect.width;
			blocks[i].rect.height = blocks[i + 1].rect.height;
		}
		blocks[blockCount - 1].type = blockColor;
		blocks[blockCount - 1].rect.width = headerWidth;
		blocks[blockCount - 1].rect.height = blockHeight;
		blocks[blockCount - 1].rect.y = blocks[blockCount - 2].rect.y - blocks[blockCount - 1].rect.height;
		blocks[blockCount - 1].rect.x = blocks[blockCount - 2].rect.x;
	}

	public void setScreen(int targetScreen, boolean resetState) {
		// -1 means reset: the history and the current page go to 0 and page 0 is rebuilt.
		if (targetScreen == -1) {
			previousScreen = 0;
			currentScreen = 0;
			targetScreen = 0;
			resetState = true;
		}
		previousScreen = currentScreen;
		currentScreen = targetScreen;
		// Each call sets the overlay's background, scroll and padding again before setting up the
		// page.
		menu.setBackground(7);
		menu.setScroll(0);
		if (resetState) {
			menu.pages[targetScreen].reset();
		}
		menu.setPadding(5);
		switch (targetScreen) {
			case 0:
				// Page 0 lists five commands. The third is the current sound command, which
				// handleAction switches between 10 and 11, so the entry changes between sound off
				// and sound on.
				int[] type = {
						24, 25, Display.soundCommand, 17, 26
				};
				int[] symb = {-1, 1, 0, 2, 3};
				int num = type.length;
				menu.setupScreen(targetScreen, type, symb, -1, -1, num, -1, -1, 0, -1);
				menu.setCommands(targetScreen, type, num);
				break;
			case 1:
				// Pages 1 and 3 show a single wrapped text, centred in the height above the bottom
				// bar.
				GameApp.textBlock.wrap(GameApp.font, GameApp.texts.get(48), Game.width - (Overlay.margin << 1));
				Overlay.textHeight = GameApp.textBlock.getHeight();
				Overlay.textY = (Game.height - Game.barHeight - Overlay.textHeight) >> 1;
				menu.setupScreen(targetScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;
			case 2:
				// The number of help lines that fit: the frame height minus two bars, divided by
				// the line height. A 300-pixel frame, 20-pixel bars and 16-pixel lines give 16
				// lines.
				int l = (menu.frame.height - (Display.barHeight << 1)) / Display.lineHeight;
				// The help text is text 28, a blank line, then text 30 or text 29 depending on
				// Game.altHelp.
				String helpText = new StringBuffer().append(GameApp.texts.get(28)).append("\n").append("\n").append(Game.altHelp ? GameApp.texts.get(30) : GameApp.texts.get(29)).toString();
				GameApp.pager.setText(helpText, l);
				menu.setupScreen(targetScreen, null, null, 17, -1, 0, -1, 0, -1, 1);
				break;
			case 3:
				GameApp.textBlock.wrap(GameApp.font, GameApp.texts.get(49), Game.width - (Overlay.margin << 1));
				Overlay.textHeight = GameApp.textBlock.getHeight();
				Overlay.textY = (Game.height - Game.barHeight - Overlay.textHeight) >> 1;
				menu.setupScreen(targetScreen, null, null, -1, -1, 0, -1, 0, 2, 3);
				break;
		}
	}

	public void handleAction() {
		boolean skipTransition = false;
		switch (currentScreen) {
			case 0:
				// On page 0, command 24 resumes play: it resets the timer, sets state 3 and skips
				// the page change below. Commands 10 and 11 switch sound and swap the menu entry.
				// Commands -1 and -2 are ignored.
				if (menu.items[menu.pages[currentScreen].selected].command != -1 && menu.items[menu.pages[currentScreen].selected].command != -2) {
					switch (menu.items[menu.pages[currentScreen].selected].command) {
						case 24:
							skipTransition = true;
							Display.timer.reset();
							Display.state = 3;
							GameApp.playSound((byte)5);
							break;
						case 10:
							Display.soundCommand = 11;
							GameApp.soundOn = false;
							GameApp.updateSound();
							break;
						case 11:
							Display.soundCommand = 10;
							GameApp.soundOn = true;
							GameApp.updateSound();
							GameApp.playSound((byte) 1);
							break;
					}
				}
				break;
			// Confirming page 1 goes back to loading phase 2, which rebuilds the current level
			// without reloading its art.
			case 1:
				unloadSharedImages();
				Display.state = 1;
				Game.loadPhase = 2;
				Game.loadStep = 0;
				break;
			// Confirming page 3 drops everything and returns to screen 1.
			case 3:
				init();
				SharedImages.page = 0;
				Game.menuIndex = 0;
				goToScreen(1, true);
				break;
		}
		// Other confirmed entries follow the menu's link to the next page. The page is reset only
		// when it differs from the current one.
		if (!skipTransition) {
			if (menu.isConfirmed(currentScreen)) {
				int destination = menu.getNextScreen(currentScreen);
				setScreen(destination, destination != currentScreen);
			}
		}
	}

	/**
	 * Cancelling goes back to the page the menu names as previous, without resetting it.
	 */
	public void pollTransition() {
		if (menu.isCancelled(currentScreen)) {
			setScreen(menu.getPreviousScreen(currentScreen), false);
		}
	}



    public Game game;
    /**
     * The centre tile frames and the block frames under the names paintLevel reads.
     */
    public Sprite[] headerFrames;
    public Sprite[][] tileFrames;
    public static boolean upHeld;
    public static boolean downHeld;
    public Image barCapImage;
    /**
     * The banner chosen on state 14, 0 to 2. It picks the art set in updateStageState, the HUD
     * icon and the shot speed in initLevel.
     */
    public static int bannerIndex = 0;
    public static int blinkTick = 0;
    /**
     * The distance progress bar. panelX, panelY, panelWidth and panelHeight are set by initLayout.
     * barX, barY and barHeight hold the growing fill, and baseY is the panel's bottom.
     */
    public int panelX;
    public int panelY;
    public int panelWidth;
    public int panelHeight;
    public int fillColor;
    public int barColor;
    public int frameColor;
    public int baseY;
    public int barX;
    public int barY;
    public int barWidth;
    public int barHeight;
    public int barScale;

    public void keyPressed( int key ) {
        // On the pause menu, keys 1 and 18 move up (or scroll the help pager on page 2), keys 6
        // and 24 move down, key 27 confirms and key 29 goes back. Key 21 confirms too, except on
        // the text pages 1 and 3.
        if ( Game.state == 2 ) {
            switch ( key ) {
            case 1:
            case 18:
                if ( currentScreen == 2 ) {
                    GameApp.pager.scroll( true );
                } else {
                    menu.moveUp( currentScreen );
                }

                break;
            case 6:
            case 24:
                if ( currentScreen == 2 ) {
                    GameApp.pager.scroll( false );
                } else {
                    menu.moveDown( currentScreen );
                }

                break;
            case 21:
                if ( currentScreen != 1 && currentScreen != 3 ) {
                    handleAction();
                }

                break;
            case 27:
                handleAction();
                break;
            case 29:
                pollTransition();
                break;
            }

            return;
        }

        // Keys are ignored while loading.
        if ( Game.state == 1 ) {
            return;
        }

        // The quit key, when enabled, jumps from any other state to the level-end screen with its
        // text and result.
        if ( key == 10 && GameMIDlet.quitKeyEnabled ) {
            Game.state = 13;
            GameApp.playSound( ( byte ) 4 );
            layoutTitle();
            return;
        }

        switch ( Game.state ) {
        // State 11, the death text: the action keys go on to the result screen, state 4.
        case 11:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                GameApp.stopSound();
                Game.state = 4;
                break;
            }

            break;
        // State 12: key 27 reloads the shared images and returns to the banner choice in the start
        // scene, and key 29 goes back to the result screen.
        case 12:
            switch ( key ) {
            case 27:
                SharedImages.load();
                Game.state = 14;
                GameApp.sceneId = GameApp.startScene;
                unloadScene();
                break;
            case 29:
                GameApp.stopSound();
                Game.state = 4;
                break;
            }

            break;
        // State 5, after a story level is cleared: below level 11 the total score carries into the
        // next level. maxLevel grows, progress is saved, and the game returns to the banner
        // choice. After level 11 the total goes to the score board.
        case 5:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.gameMode == 0 ) {
                    if ( Game.level < 11 ) {
                        Game.score = choiceIndex;
                        Game.level++;

                        if ( Game.maxLevel < Game.level ) {
                            Game.maxLevel = Game.level;
                        }

                        Game.scoreBoard.saveProgress();

                        Game.gameMode = 0;

                        SharedImages.load();
                        Game.state = 14;
                        GameApp.sceneId = GameApp.startScene;
                        unloadScene();
                    } else {
                        Game.cleared = false;

                        if ( Game.scoreBoard.checkChoice( choiceIndex, Game.gameMode ) ) {
                            if ( choiceIndex > 0 ) {
                                Game.scoreBoard.applyChoice( choiceIndex );
                                Game.scoreBoard.startChoice( "", choiceIndex, Game.gameMode );
                            } else {
                                Game.state = 7;
                                Game.maxLevel = 0;
                            }
                        }
                    }
                }

                break;
            }

            break;
        // State 4, the result after death: the action keys hand the total to the score board, and
        // key 29 goes to state 12.
        case 4:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.scoreBoard.checkChoice( choiceIndex, Game.gameMode ) ) {
                    if ( choiceIndex > 0 ) {
                        Game.scoreBoard.applyChoice( choiceIndex );
                        Game.scoreBoard.startChoice( "", choiceIndex, Game.gameMode );
                    } else {
                        Game.state = 7;
                    }
                }

                break;
            case 29:
                Game.state = 12;
                break;
            }

            break;
        // State 15, the level map: the action keys start loading phase 1 for the chosen level.
        // Right moves to the next level only up to maxLevel and 11, and left moves down to 0.
        case 15:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                unloadSharedImages();
                Game.state = 1;
                Game.loadPhase = 1;
                Game.loadStep = 0;
                break;
            case 5:
            case 22:
                // The level can be raised only up to maxLevel, and never past 11. Lowering stops
                // at 0.
                if ( ( Game.level != 11 ) && ( Game.maxLevel > Game.level ) ) {
                    Game.level++;
                }

                break;
            case 2:
            case 20:
                if ( Game.level != 0 ) {
                    Game.level--;
                }

                break;
            }

            break;
        // State 14, the banner choice: left and right cycle bannerIndex through 0, 1 and 2 with
        // wraparound. Confirming goes to the level map in story mode, or straight to loading
        // otherwise.
        case 14:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.gameMode == 0 ) {
                    Game.state = 15;
                } else {
                    unloadSharedImages();
                    Game.state = 1;
                    Game.loadPhase = 1;
                    Game.loadStep = 0;
                }

                break;
            case 2:
            case 20:

                leftHeld = true;

                if ( bannerIndex > 0 ) {
                    bannerIndex--;
                } else {
                    bannerIndex = 2;
                }

                GameApp.playSound( ( byte ) 3 );
                break;
            case 5:
            case 22:

                rightHeld = true;

                if ( bannerIndex < 2 ) {
                    bannerIndex++;
                } else {
                    bannerIndex = 0;
                }

                GameApp.playSound( ( byte ) 3 );
                break;
            }

            break;
        // State 3, play: keys set the held flags. Left and right clear each other and hide their
        // level 0 marker. Key 27 pauses into the menu.
        case 3:

            switch ( key ) {
            case 1:
            case 18:
                upHeld = true;
                break;
            case 6:
            case 24:
                downHeld = true;
                break;
            case 8:
            case 21:
                fireHeld = true;
                break;
            case 27:
                GameApp.stopSound();
                Game.state = 2;
                setScreen( 0, true );
                break;
            case 2:
            case 20:

                leftHeld = true;
                rightHeld = false;

                if ( ( Game.gameMode == 0 ) && ( Game.level == 0 ) ) {
                    autoSpawn = false;
                }

                break;
            case 5:
            case 22:

                rightHeld = true;
                leftHeld = false;

                if ( ( Game.gameMode == 0 ) && ( Game.level == 0 ) ) {
                    autoRespawn = false;
                }

                break;
            }

            break;
        // State 13, the level end text: after story level 11 it marks the game cleared, saves, and
        // shows page 3. Otherwise it goes to the result screen, state 5.
        case 13:

            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.gameMode == 0 ) {
                    if ( Game.level == 11 ) {
                        Game.cleared = true;
                        Game.scoreBoard.saveProgress();
                        goToScreen( 3, true );
                    } else {
                        GameApp.stopSound();
                        Game.state = 5;
                    }
                }

                break;
            }

            break;
        // State 9, the level intro: keys 4 and 29 start play only once the pager has finished. The
        // action keys start it at once.
        case 9:
            switch ( key ) {
            case 4:
            case 29: {

                if ( Pager.finished ) {
                    Game.state = 3;
                    GameApp.playSound( ( byte ) 5 );
                }

                break;
            }
            case 8:
            case 21:
            case 27:
                Game.state = 3;
                GameApp.playSound( ( byte ) 5 );
                break;
            }

            break;
        // State 8: with Config.statusFlag "YES" the action keys return to the menu. Otherwise they
        // send the name and score through the submitter, adding the pair only when a submit target
        // is set.
        case 8:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Config.statusFlag.equals( "YES" ) ) {
                    init();
                    SharedImages.page = 0;
                    Game.menuIndex = 0;
                    goToScreen( 1, true );
                } else {
                    game.submitter.prepare();

                    if ( Config.submitTarget != null && Config.submitTarget.length() > 0 ) {
                        game.submitter.put( Game.scoreBoard.name, Game.scoreBoard.score + "" );
                    }

                    game.submitter.commit();
                }

                break;
            case 29:
                if ( !Config.statusFlag.equals( "YES" ) ) {
                    init();
                    SharedImages.page = 0;
                    Game.menuIndex = 0;
                    goToScreen( 1, true );
                }

                break;
            }

            break;
        // State 6, name entry: key 29 leaves. Other keys go to the score board, with keys 16 to 25
        // changed to the character codes of the digits 0 to 9 (key 17 becomes 49) and key 3 to the
        // code of the pound sign.
        case 6:
            switch ( key ) {
            case 29:
                init();
                SharedImages.page = 0;
                Game.menuIndex = 0;
                goToScreen( 1, true );
                break;
            default:
                // map the digit keys to their character codes
                if ( key == 16 ) {
                    key = 48;
                }

                if ( key == 17 ) {
                    key = 49;
                }

                if ( key == 18 ) {
                    key = 50;
                }

                if ( key == 19 ) {
                    key = 51;
                }

                if ( key == 20 ) {
                    key = 52;
                }

                if ( key == 21 ) {
                    key = 53;
                }

                if ( key == 22 ) {
                    key = 54;
                }

                if ( key == 23 ) {
                    key = 55;
                }

                if ( key == 24 ) {
                    key = 56;
                }

                if ( key == 25 ) {
                    key = 57;
                }

                if ( key == 3 ) {
                    key = 35;
                    Game.scoreBoard.poundTyped = true;
                }

                Game.scoreBoard.typeKey( key );
                break;
            }

            break;
        // State 10: key 29 returns to the menu, and key 27 submits the score and moves to state 8.
        case 10:
            switch ( key ) {
            case 29:
                init();
                SharedImages.page = 0;
                Game.menuIndex = 0;
                goToScreen( 1, true );
                break;
            case 27:
                game.submitter.prepare();

                if ( Config.submitTarget != null && Config.submitTarget.length() > 0 ) {
                    game.submitter.put( Game.scoreBoard.name, Game.scoreBoard.score + "" );
                }

                game.submitter.commit();
                Game.state = 8;
                break;
            }

            break;
        case 7:
            switch ( key ) {
            case 8:
            case 21:
            case 27:
                if ( Game.gameMode == 0 ) {
                    return;
                }

                break;
            case 29:
                init();
                SharedImages.page = 0;
                Game.menuIndex = 0;
                goToScreen( 1, true );
                break;
            }

            break;
        // State 16: key 27 clears the pending notice and opens name entry.
        case 16:
            switch ( key ) {
            case 27:
                Game.noticePending = false;
                Game.state = 6;
                break;
            }

            break;
        }
    }

    public void keyReleased( int keyCode ) {
        // Clears the held flag for the released key in any state, so a key released during another
        // screen does not stay held.
        switch ( keyCode ) {
        case 1:
        case 18:
            upHeld = false;
            break;
        case 2:
        case 20:
            leftHeld = false;
            break;
        case 5:
        case 22:
            rightHeld = false;
            break;
        case 6:
        case 24:
            downHeld = false;
            break;
        case 8:
        case 21:
            fireHeld = false;
            break;
        }
    }

    public void paintOverlay( Graphics g ) {
        // In name entry the score board is refreshed before each frame is updated and painted.
        if ( Game.state == 6 ) {
            Game.scoreBoard.refresh();
        }
    }

    public void paintTitle( Graphics g ) {
        g.setColor( 0xacacac );
        g.fillRect( 0, 0, Game.X, Game.Y );
        GameApp.font.setStyle( GameApp.titleStyle );
        GameApp.textBlock.wrap( GameApp.font, GameApp.texts.get( 107 ), Game.width );
        Overlay.textHeight = GameApp.textBlock.getHeight();
        // The label is centred vertically in the space above one margin, and the panel extends one
        // margin above and below it. With Y 320, margin 4 and a label height of 20, textY is 148
        // and the panel spans 144..172.
        Overlay.textY = ( Game.height - Game.padding - Overlay.textHeight ) >> 1;

        // Anchor TOP | HCENTER centres each text line at Overlay.margin.
        game.fillPanel( g, 0, Overlay.textY - Game.padding, Game.width, Overlay.textHeight + ( Game.padding << 1 ), Game.backgroundColor );
        GameApp.textBlock.paint( g, Overlay.margin, Overlay.textY, Graphics.TOP | Graphics.HCENTER );
        game.paintSoftKeys( 43, ( -1 ), g, true );
    }

    public void paintLevel( Graphics g ) {
        // Draws the field by mode. In modes 0 and 2 the centre tiles come first and the side
        // blocks over them; mode 1 uses the opposite order. Each left piece is drawn from its
        // right edge with transform 2 and each right piece from its left edge with 0, except that
        // mode 0 and mode 3 swap which side gets the flag.
        switch ( mode ) {
        case 0:

            g.setColor( 0xb69e5c );
            g.fillRect( 0, 0, Game.X, Game.Y );

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                headerFrames[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x, blocks[ i ].bounds.y, 0 );
            }

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                tileFrames[ effects[ i ].left.type ][ 0 ].paint( g, effects[ i ].left.bounds.x +
                                                              effects[ i ].left.bounds.width,
                                                              effects[ i ].left.bounds.y, 2 );
                tileFrames[ effects[ i ].right.type ][ 0 ].paint( g, effects[ i ].right.bounds.x,
                                                              effects[ i ].right.bounds.y, 0 );
            }

            break;
        case 1:

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                tileFrames[ effects[ i ].left.type ][ 0 ].paint( g, effects[ i ].left.bounds.x,
                                                              effects[ i ].left.bounds.y, 0 );
                tileFrames[ effects[ i ].right.type ][ 0 ].paint( g, effects[ i ].right.bounds.x +
                                                              effects[ i ].right.bounds.width,
                                                              effects[ i ].right.bounds.y, 2 );
            }

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                headerFrames[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x, blocks[ i ].bounds.y, 0 );
            }

            if ( bonus.active ) {
                switch ( bonus.kind ) {
                default:
                    break;
                }
            }

            break;
        case 2:

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                headerFrames[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x, blocks[ i ].bounds.y, 0 );
            }

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                tileFrames[ effects[ i ].left.type ][ 0 ].paint( g, effects[ i ].left.bounds.x,
                                                              effects[ i ].left.bounds.y, 0 );
                tileFrames[ effects[ i ].right.type ][ 0 ].paint( g, effects[ i ].right.bounds.x +
                                                              effects[ i ].right.bounds.width,
                                                              effects[ i ].right.bounds.y, 2 );
            }

            if ( bonus.active ) {
                switch ( bonus.kind ) {
                default:
                    break;
                }
            }

            break;
        case 3:

            g.setColor( 0xd39052 );
            g.fillRect( 0, 0, Game.X, Game.Y );

            for ( int i = blockCount - 1; i >= 0; i-- ) {
                altTileImages[ blocks[ i ].type ].paint( g, blocks[ i ].bounds.x,
                                                     blocks[ i ].bounds.y, 0 );
            }

            for ( int i = eventIndex - 1; i >= 0; i-- ) {
                altTileImages[ effects[ i ].left.type ].paint( g, effects[ i ].left.bounds.x,
                                                          effects[ i ].left.bounds.y, 0 );
                altTileImages[ effects[ i ].right.type ].paint( g, effects[ i ].right.bounds.x +
                                                          effects[ i ].right.bounds.width,
                                                          effects[ i ].right.bounds.y, 2 );
            }

            // Mode 3 also draws the rush bonuses, but only slots that are both active and valid.
            for ( int i = bonusCount - 1; i >= 0; i-- ) {
                if ( ( bonuses[ i ].active ) && ( bonuses[ i ].valid ) ) {
                    altTileImages[ bonuses[ i ].kind + 2 ].paint( g, bonuses[ i ].bounds.x,
                                                          bonuses[ i ].bounds.y, 0 );
                }
            }

            break;
        }
    }

    public void paintBullets( Graphics g ) {
        // Each player shot is drawn with bulletImage2 at its top-left corner.
        if ( player.shots != null ) {
            for ( int i = player.shots.size() - 1; i >= 0; i-- ) {
                Bullet bullet = ( Bullet ) player.shots.elementAt( i );
                g.drawImage( bulletImage2, bullet.bounds.x, bullet.bounds.y, Graphics.TOP | Graphics.LEFT );
            }
        } else {
            return;
        }

    }

    public void layoutLabel() {
        // Picks the intro text: 60 plus the level in story mode, or 56 in the other mode. It is
        // centred a half line below the middle. With height 320, a 16-pixel line and 40 pixels of
        // text, textY is (320 + 8 - 40) / 2 = 144.
        int s = 60;

        if ( Game.gameMode == 0 ) {
            switch ( Game.level ) {
            case 0:
                s = 60;
                break;
            case 1:
                s = 61;
                break;
            case 2:
                s = 62;
                break;
            case 3:
                s = 63;
                break;
            case 4:
                s = 64;
                break;
            case 5:
                s = 65;
                break;
            case 6:
                s = 66;
                break;
            case 7:
                s = 67;
                break;
            case 8:
                s = 68;
                break;
            case 9:
                s = 69;
                break;
            case 10:
                s = 70;
                break;
            case 11:
                s = 71;
                break;
            }
        } else {
            s = 56;
        }

        GameApp.font.setStyle( GameApp.textStyle );
        String message = GameApp.texts.get( s );
        GameApp.textBlock.wrap( GameApp.font, message, Game.width - ( Overlay.margin << 1 ) );
        Overlay.textHeight = GameApp.textBlock.getHeight();
        Overlay.textY = ( Game.height + ( Game.lineHeight >> 1 ) - Overlay.textHeight) >> 1;
    }

    public void paintIntro( Graphics g ) {
        // The banner's bottom sits at half plus a third of Game.Y, 266 for Game.Y 320, centred on
        // Game.X. The arrows sit in the middle of the side gaps, half a banner width above that
        // bottom.
        int bWBottomY = Game.Y / 2 + Game.Y / 3;
        int bwWidth = SharedImages.banners[bannerIndex].getWidth();
        int bwX = (Game.X - bwWidth) >> 1;

        g.setColor( 0xFFFFFF );
        g.fillRect( 0, 0, Game.X, Game.Y );
        g.drawImage( SharedImages.background, Game.X >> 1, Game.Y >> 1, Graphics.VCENTER |
                        Graphics.HCENTER );

        g.drawImage( SharedImages.banners[bannerIndex], bwX, bWBottomY, Graphics.LEFT | Graphics.BOTTOM );

        g.drawImage(SharedImages.leftArrow, bwX / 2, bWBottomY - (bwWidth  / 2), Graphics.TOP | Graphics.LEFT);
        g.drawImage(SharedImages.rightArrow, Game.X - (bwX / 2) - Colors.arrowWidth, bWBottomY - (bwWidth /2), Graphics.TOP | Graphics.LEFT);

        game.paintSoftKeys( 43, ( -1 ), g, true );
    }

    public void paintBlink( Graphics g ) {
        // blinkTick counts 0 to blinkPeriod and wraps. The cursor shows while the count is in the
        // upper half: with period 20, ticks 10 to 20.
        if ( blinkTick < blinkPeriod ) {
            blinkTick++;
        } else {
            blinkTick = 0;
        }

        g.drawImage( SharedImages.mapImage, Game.X >> 1, 0, Graphics.TOP | Graphics.HCENTER );
        game.paintSoftKeys( 43, ( -1 ), g, true );

        // Levels 1 to maxLevel - 1 get a cleared mark. Entry i - 1 of levelPositions is used for i
        // from maxLevel down to 1.
        for ( int i = Game.maxLevel; i > 0; i-- )
        {
            g.drawImage( SharedImages.clearedMark, Colors.levelPositions[ i - 1 ][ 0 ], Colors.levelPositions[ i - 1 ][ 1 ],
                         Graphics.TOP | Graphics.LEFT );
        }

        if ( blinkTick >= blinkPeriod >> 1 ) {
            g.drawImage( SharedImages.cursorImage, Colors.levelPositions[ Game.level ][ 0 ],
                         Colors.levelPositions[ Game.level ][ 1 ], Graphics.TOP | Graphics.LEFT );
        }
    }

    public void paintHud( Graphics g ) {

        int x, y, w, h, barHeightOffset = 0;

        x = 0;
        y = 0 + 0;
        // The health bar is barLength times health wide on a dark 62-pixel back, in three stacked
        // colour layers. Health 5 with length 12 fills 60 pixels.
        w = barLength * player.health;
        h = 7;

        g.setColor( 0x141414 );
        g.fillRect( x + 50, y + 6, ( 55 + 7 + 0 ), h );
        g.setColor( 0x900000 );
        g.fillRect( x + 50, y + 6, w, h );
        g.setColor( 0xe21818 );
        g.fillRect( x + 50, y + 6 + 1, w, h - 2);
        g.setColor( 0xfe6a6a );
        g.fillRect( x + 50, y + 6 + 1 + 1, w, h - 4 );

        g.drawImage( barIcons[ bannerIndex ], x, y, Graphics.TOP | Graphics.LEFT );

        x = 0 + 40 + 1;
        y = 0 + 16;
        // The armor bar is 10 pixels per armor point, minus Colors.barInset, drawn 4 pixels tall
        // below the health bar.
        w = ( expBarLength * player.armor);
        h = 4;

        g.setColor( 0x141414 );
        g.fillRect( x + 10 + 1, y, ( 52 + 2 - Colors.barInset), h );
        g.setColor( 0x0a9000 );
        g.fillRect( x + 10 + 1, y, w - Colors.barInset, h );
        g.setColor( 0x30e218 );
        g.fillRect( x + 10 + 1, y + 1, w - Colors.barInset, h - 2 );

        g.drawImage( overlayImage, x, y, Graphics.TOP | Graphics.LEFT );

        // The right panel with the ammo count shows on story levels from 2 on, except 9, and
        // always in the other mode.
        if( ( ( Game.level > 1 ) && ( Game.level != 9 ) ) || ( Game.gameMode == 1 ) ) {

            g.drawImage( panelImage, Game.X, 0, Graphics.RIGHT | Graphics.TOP );

            int iconX = ( Game.X - 29 );
            iconX +=  ( 29 - badgeImage.getWidth() ) >> 1;

            int iconY = ( ( panelImage.getHeight() - badgeImage.getHeight() ) >> 1 );

            g.drawImage( badgeImage, iconX, iconY, Graphics.TOP | Graphics.LEFT );


            // draw stage information
            if ( ( Game.level == 2 || Game.level == 8 ) && ( Game.gameMode == 0 ) ) {

                // Levels 2 and 8 add a second panel with a gun image and their goal count: drops
                // out of 5, or chain kills out of 9, the same goals checkLevelComplete uses.
                g.drawImage( panelImage, Game.X, panelImage.getHeight(), Graphics.RIGHT | Graphics.TOP );

                if( Game.level == 2 ) {

                    iconX = ( Game.X - 29 );
                    iconX +=  ( 29 - arrowImage.getWidth() ) >> 1;

                    iconY = panelImage.getHeight();
                    iconY +=  ( ( panelImage.getHeight() - arrowImage.getHeight() ) >> 1 );

                    g.drawImage( arrowImage, iconX, iconY, Graphics.TOP | Graphics.LEFT );


                } else if( Game.level == 8 ) {

                    iconX = ( Game.X - 29 );
                    iconX +=  ( 29 - badgeImageThree.getWidth() ) >> 1;

                    iconY = panelImage.getHeight();
                    iconY +=  ( ( panelImage.getHeight() - badgeImageThree.getHeight() ) >> 1 );

                    g.drawImage( badgeImageThree, iconX, iconY, Graphics.TOP | Graphics.LEFT );
                }
            }

            GameApp.font.setStyle(GameApp.textStyle);
            y = 0;

            // Game score
            String scoreLabel = new StringBuffer().append( player.ammo ).append( "" ).toString();
            w = GameApp.font.stringWidth( scoreLabel );
            // The ammo count is centred in the panel's first 38 pixels and in a 19-pixel row.
            x = (Game.width - panelImage.getWidth()) + ((38 - w) >> 1); y =  (19 - Game.lineHeight) >> 1;
            GameApp.font.drawString( g, scoreLabel , x , y + barHeightOffset, Graphics.TOP | Graphics.LEFT );

            // draw stage information
            if ( ( Game.level == 2 || Game.level == 8 ) && ( Game.gameMode == 0 ) ) {
                scoreLabel = null;

                if( Game.level == 2) {
                    scoreLabel = new StringBuffer().append( dropCount ).append("/").append(5).toString();

                } else if( Game.level == 8 ) {
                    scoreLabel =  new StringBuffer().append( chainCount ).append("/").append(9).toString();
                }

                w = GameApp.font.stringWidth( scoreLabel );
                x = (Game.X - panelImage.getWidth()) + ((38 - w) >> 1);
                GameApp.font.drawString( g, scoreLabel, x + 1 , (y + barHeightOffset) + panelImage.getHeight() , Graphics.TOP | Graphics.LEFT );
            }
        }
    }

    public void paintBars(Graphics g) {
        // The distance bar is drawn only on the levels that end by distance: a light frame, the
        // panel, a fill growing up from the bottom, and a cap image on the fill's top.
        switch (Game.level) {
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 9:
        case 10:
            g.setColor(frameColor);
            Draw.fillRect(g, panelX - 2, panelY - 2,
                           panelWidth + 4, panelHeight + 4);
            g.setColor(fillColor);
            Draw.fillRect(g, panelX, panelY, panelWidth,
                           panelHeight);

            g.setColor(barColor);
            Draw.fillRect(g, barX, barY, barWidth, barHeight);

            g.drawImage(barCapImage, panelX - 2, barY - (barCapImage.getHeight() >> 1), Graphics.TOP | Graphics.LEFT );
            break;
        }
    }

    public void updateBars() {
        switch (Game.level) {
        case 0:
        case 1:
        case 4:
        case 5:
        case 6:
        case 9:
        case 10:
            // The fill rises one pixel per barScale units of distance. With barScale 46, distance
            // 4600 raises barY 100 pixels above baseY.
            barY = baseY - distance / barScale;
            barHeight = baseY - barY;
            break;
        }
    }

    public void initLayout() {

        fillColor = 0x11cce9;
        frameColor = 0xffffff;
        barColor = 0x0c6567;

        // The panel is half the screen high and ends Game.padding above the bottom, or 1.5 times
        // that with wideMargin. panelY is the panel's top y. With Y 320 and padding 8 it is 152,
        // so baseY is 312.
        panelHeight = Game.Y >> 1;

        if (Game.wideMargin) {
            panelY = (Game.height - panelHeight - Game.padding -
                           (Game.padding >> 1));
        }
        else {
            panelY = (Game.height - panelHeight - Game.padding);
        }

        panelWidth = 7;
        // panelX is the panel's left x. The 7 px panel spans X-14 to X-7, and barX centres the 5
        // px bar one pixel in from its left edge.
        panelX = Game.X - (panelWidth << 1); // 位移做法
        barWidth = panelWidth - 2;
        barHeight = 0;

        baseY = panelY + panelHeight;
        barX = panelX + ( ( panelWidth - barWidth ) >> 1 );
        barY = baseY;

        // barScale is the level's goal distance divided by the panel height, with the same goals
        // checkLevelComplete uses. So the fill reaches the top about when the level ends: 7500 /
        // 160 = 46 for level 0. Other levels leave barScale unchanged, and updateBars does not use
        // it for them.
        switch (Game.level) {
        case 0:
            barScale = 7500 / panelHeight;
            break;
        case 1:
            barScale = 10000 / panelHeight;
            break;
        case 4:
        case 5:
        case 6:
        case 9:
            barScale = 12500 / panelHeight;
            break;
        case 10:
            barScale = 15000 / panelHeight;
            break;
        }
    }




/**
 * The game canvas: level texts, scene painting, the loading bar and the
 * per-frame dispatch between loading, playing and the other screens.
 */

    /** Marker drawn once above the player when requested. */
    public Image markerImage;

    /**
     * Set by fireShot. paintScreen draws markerImage above the player once and clears it.
     */
    public boolean showMarker;

    /** Blink timer of the player. */
    public int hitBlinkTick;

    /**
     * The ball marker under the name paintMarkers draws with. It is the same object as
     * ballLoaderSprite.
     */
    public SpriteAnim ballSprite;

    public static int stateFlag = 0;

    /**
     * The labels of the story result screen, rebuilt each time that screen is painted.
     */
    public String[] scoreLabels;

    /** Wraps the level start text and centres it below the title image. */
    public void prepareLevelText() {
        // Story mode uses text 72 plus the level. The other mode builds the text from texts 57, 58
        // and 59 around targetCount, the number of kills.
        int textId = 0;
        if (Game.gameMode == 0) {
            switch (Game.level) {
                case 0:
                    textId = 72;
                    break;
                case 1:
                    textId = 73;
                    break;
                case 2:
                    textId = 74;
                    break;
                case 3:
                    textId = 75;
                    break;
                case 4:
                    textId = 76;
                    break;
                case 5:
                    textId = 77;
                    break;
                case 6:
                    textId = 78;
                    break;
                case 7:
                    textId = 79;
                    break;
                case 8:
                    textId = 80;
                    break;
                case 9:
                    textId = 81;
                    break;
                case 10:
                    textId = 82;
                    break;
                case 11:
                    textId = 83;
                    break;
                default:
                    textId = 72;
                    break;
            }
        }
        GameApp.font.setStyle(GameApp.textStyle);
        String text;
        if (Game.gameMode == 0) {
            text = GameApp.texts.get(textId);
        } else {
            text = new StringBuffer(String.valueOf(GameApp.texts.get(57))).append(" ").append(targetCount).append(" ").append(GameApp.texts.get(58))
                    .append(" \n").append(GameApp.texts.get(59)).toString();
        }
        GameApp.textBlock.wrap(GameApp.font, text, Game.width - (Overlay.margin << 1));
        Overlay.textHeight = GameApp.textBlock.getHeight();
        int margin = Overlay.margin;
        // The text is centred in the space below the title image and above the bottom padding.
        // Height 320, margin 4, padding 8, title 60 and text 40 give free space 248 and textY 4 +
        // 60 + 104 = 168.
        int freeSpace = Game.height - (margin + Game.padding + titleImage.getHeight());
        Overlay.textY = margin + titleImage.getHeight() + (freeSpace - Overlay.textHeight >> 1);
    }

    /** Wraps the level end text and centres it vertically. */
    public void layoutTitle() {
        // The end text is text 84 plus the level, or 84 for any other level value.
        int textId;
        switch (Game.level) {
            case 0:
                textId = 84;
                break;
            case 1:
                textId = 85;
                break;
            case 2:
                textId = 86;
                break;
            case 3:
                textId = 87;
                break;
            case 4:
                textId = 88;
                break;
            case 5:
                textId = 89;
                break;
            case 6:
                textId = 90;
                break;
            case 7:
                textId = 91;
                break;
            case 8:
                textId = 92;
                break;
            case 9:
                textId = 93;
                break;
            case 10:
                textId = 94;
                break;
            case 11:
                textId = 95;
                break;
            default:
                textId = 84;
                break;
        }
        GameApp.font.setStyle(GameApp.textStyle);
        String text = GameApp.texts.get(textId);
        GameApp.textBlock.wrap(GameApp.font, text, Game.width - (Overlay.margin << 1));
        Overlay.textHeight = GameApp.textBlock.getHeight();
        // Shifts bind looser than plus and minus, so the whole sum is halved. The text is centred
        // a half line below the middle.
        Overlay.textY = Game.height + (Game.lineHeight >> 1) - Overlay.textHeight >> 1;
    }

    public void paintMarkers(Graphics graphics) {
        // Each marker is drawn while its flag is set and its sprite exists. Pressing left or right
        // in level 0 clears one flag and hides that marker for good.
        if (autoRespawn && alertSprite != null) {
            alertSprite.paint(graphics);
        }
        if (autoSpawn && ballLoaderSprite != null) {
            ballSprite.paint(graphics);
        }
    }

    /** Paints the screen that belongs to the current screen state. */
    public void paintScreen(Graphics graphics) {
        // States 2, 3, 9 and 13 draw the play field: tiles and blocks, falling pickups, enemies,
        // the player, collected pickup animations, explosions and enemy shots, player shots, the
        // HUD, and then the text panel or the soft key corner.
        switch (Game.state) {
            case 2:
            case 3:
            case 9:
            case 13:
                paintLevel(graphics);
                if (bullets != null) {
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Effect effect = (Effect) bullets.elementAt(i);
                        if (effect.active) {
                            switch (effect.type) {
                                case 1:
                                    // Pickup types 1, 2 and 3 use pickup frames 1, 3 and 2, the
                                    // same frames that set their sizes.
                                    bgFrames[1].paint(graphics, effect.bounds.x, effect.bounds.y, 0);
                                    break;
                                case 2:
                                    bgFrames[3].paint(graphics, effect.bounds.x, effect.bounds.y, 0);
                                    break;
                                case 3:
                                    bgFrames[2].paint(graphics, effect.bounds.x, effect.bounds.y, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                // levels 3, 7 and 11 of the first variant draw their enemies with an extra overlay
                if (Game.level != 3 && Game.level != 7 && Game.level != 11 || Game.gameMode != 0) {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].engaged) {
                            if (enemies[i].state == 0) {
                                enemies[i].sprite.paint(graphics);
                            } else if (enemies[i].state == 1) {
                                // A hit enemy (state 1) is drawn only on even counter values. The
                                // counter advances only while Game.state is 3, so the blink
                                // freezes on the other play screens. Wrapping from 99 to 0 keeps
                                // the even/odd alternation.
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                if (Game.state == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            } else if (enemies[i].state == 2 && enemies[i].deathCause == 1 && enemies[i].effectSprite.getLoops() < 1) {
                                enemies[i].sprite.paint(graphics);
                            }
                        }
                    }
                } else {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].state == 0) {
                                enemies[i].sprite.paint(graphics);
                                if (Game.level == 3) {
                                    paintBossFirst(graphics, enemies[i]);
                                } else if (Game.level == 7) {
                                    paintBossSecond(graphics, enemies[i]);
                                } else {
                                    paintBossThird(graphics, enemies[i]);
                                }
                            } else if (enemies[i].state == 1) {
                                if (enemies[i].blinkCounter % 2 == 0) {
                                    enemies[i].sprite.paint(graphics);
                                    if (Game.level == 3) {
                                        paintBossFirst(graphics, enemies[i]);
                                    } else if (Game.level == 7) {
                                        paintBossSecond(graphics, enemies[i]);
                                    } else {
                                        paintBossThird(graphics, enemies[i]);
                                    }
                                }
                                if (Game.state == 3) {
                                    enemies[i].blinkCounter++;
                                    if (enemies[i].blinkCounter >= 100) {
                                        enemies[i].blinkCounter = 0;
                                    }
                                }
                            }
                        }
                    }
                }
                if (player.active) {
                    if (player.state == 0) {
                        // All three player deathCause values draw the same way: the marker once if
                        // requested, then the sprite. Other values draw nothing.
                        switch (player.deathCause) {
                            case 0:
                                if (showMarker) {
                                    showMarker = false;
                                    graphics.drawImage(markerImage, player.bounds.x + (player.bounds.width - markerImage.getWidth() >> 1) + 2,
                                            player.bounds.y - markerImage.getHeight(), 20);
                                }
                                player.sprite.paint(graphics);
                                break;
                            case 1:
                                if (showMarker) {
                                    showMarker = false;
                                    graphics.drawImage(markerImage, player.bounds.x + (player.bounds.width - markerImage.getWidth() >> 1) + 2,
                                            player.bounds.y - markerImage.getHeight(), 20);
                                }
                                player.sprite.paint(graphics);
                                break;
                            case 2:
                                if (showMarker) {
                                    showMarker = false;
                                    graphics.drawImage(markerImage, player.bounds.x + (player.bounds.width - markerImage.getWidth() >> 1) + 2,
                                            player.bounds.y - markerImage.getHeight(), 20);
                                }
                                player.sprite.paint(graphics);
                                break;
                            default:
                                break;
                        }
                        if (Game.gameMode == 0 && Game.level == 0) {
                            paintMarkers(graphics);
                        }
                    } else if (player.state == 1) {
                        // The hit frame shows on every fourth tick. blinkTick runs from 0 to 100
                        // and advances only while Game.state is 3.
                        if (hitBlinkTick % 4 == 0) {
                            switch (player.deathCause) {
                                case 0:
                                    menuFrames[0].paint(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 1:
                                    menuFrames[0].paint(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                case 2:
                                    menuFrames[0].paint(graphics, player.bounds.x, player.bounds.y, 0);
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (Game.state == 3) {
                            hitBlinkTick++;
                            if (hitBlinkTick > 100) {
                                hitBlinkTick = 0;
                            }
                        }
                        if (Game.gameMode == 0 && Game.level == 0) {
                            paintMarkers(graphics);
                        }
                    } else {
                        // Any other player state draws the explosion in its place.
                        player.explosion.paint(graphics);
                    }
                    // The distance bar is drawn with the player.
                    paintBars(graphics);
                }
                // finished effects play their animation at the player and are removed after the last frame
                if (bullets != null) {
                    for (int i = bullets.size() - 1; i >= 0; i--) {
                        Effect effect = (Effect) bullets.elementAt(i);
                        if (!effect.active) {
                            switch (effect.type) {
                                case 1:
                                    {
                                        effect.animation.update(GameApp.frameTime);
                                        effect.animation.setX(player.bounds.x);
                                        effect.animation.setY(player.bounds.y);
                                        effect.animation.paint(graphics);
                                        if (effect.animation.getFrame() == effect.animation.getFrameCount() - 1 && effect.animation.getFrameTick() == 0) {
                                            bullets.removeElementAt(i);
                                        }
                                        break;
                                    }
                                case 2:
                                    {
                                        effect.animation.update(GameApp.frameTime);
                                        effect.animation.setX(player.bounds.x);
                                        effect.animation.setY(player.bounds.y);
                                        effect.animation.paint(graphics);
                                        if (effect.animation.getFrame() == effect.animation.getFrameCount() - 1 && effect.animation.getFrameTick() == 0) {
                                            bullets.removeElementAt(i);
                                        }
                                        break;
                                    }
                                case 3:
                                    {
                                        effect.animation.update(GameApp.frameTime);
                                        effect.animation.setX(player.bounds.x);
                                        effect.animation.setY(player.bounds.y);
                                        effect.animation.paint(graphics);
                                        if (effect.animation.getFrame() == effect.animation.getFrameCount() - 1 && effect.animation.getFrameTick() == 0) {
                                            bullets.removeElementAt(i);
                                        }
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    }
                }
                if (Game.level != 3 && Game.level != 7 && Game.level != 11 || Game.gameMode != 0) {
                    // Explosions and enemy shots are drawn over everything else. On the boss
                    // levels the boss sprite is also drawn while the explosion shows its first
                    // frame. Anchor 20 is TOP | LEFT.
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active && enemies[i].engaged) {
                            if (enemies[i].state == 2) {
                                enemies[i].explosion.paint(graphics);
                            }
                            if (enemies[i].canShoot) {
                                for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                                    Bullet bullet = (Bullet) enemies[i].shots.elementAt(j);
                                    graphics.drawImage(fieldImage, bullet.bounds.x, bullet.bounds.y, 20);
                                }
                            }
                        }
                    }
                } else {
                    for (int i = enemies.length - 1; i >= 0; i--) {
                        if (enemies[i].active) {
                            if (enemies[i].state == 2) {
                                if (enemies[i].explosion.getFrame() == 0) {
                                    enemies[i].sprite.paint(graphics);
                                }
                                enemies[i].explosion.paint(graphics);
                            }
                            if (enemies[i].canShoot) {
                                for (int j = enemies[i].shots.size() - 1; j >= 0; j--) {
                                    Bullet bullet = (Bullet) enemies[i].shots.elementAt(j);
                                    graphics.drawImage(fieldImage, bullet.bounds.x, bullet.bounds.y, 20);
                                }
                            }
                        }
                    }
                }
                paintBullets(graphics);
                if (Game.gameMode == 0) {
                    paintHud(graphics);
                }
                // The intro (state 9) and level-end (state 13) texts are drawn on a panel over the
                // field. break skips the soft key corner.
                if (Game.state == 9) {
                    game.fillPanel(graphics, 0, Overlay.textY - Game.padding, Game.width, Overlay.textHeight + (Game.padding << 1), Game.backgroundColor);
                    GameApp.font.setStyle(GameApp.textStyle);
                    GameApp.textBlock.paint(graphics, Overlay.margin, Overlay.textY, 17);
                    game.paintSoftKeys(43, -1, graphics, true);
                    break;
                }
                if (Game.state == 13) {
                    game.fillPanel(graphics, 0, Overlay.textY - Game.padding, Game.width, Overlay.textHeight + (Game.padding << 1), Game.backgroundColor);
                    GameApp.font.setStyle(GameApp.textStyle);
                    GameApp.textBlock.paint(graphics, Overlay.margin, Overlay.textY, 17);
                    game.paintSoftKeys(43, -1, graphics, true);
                    break;
                }
                // During play, half of the soft key image is drawn in a bottom corner, clipped to
                // that half. Game.flipped chooses the right corner (anchor BOTTOM | RIGHT) over
                // the left (BOTTOM | LEFT).
                if (Game.state == 3) {
                    // half of the soft key image in the lower corner
                    int inset = 2;
                    if (!Game.flipped) {
                        graphics.setClip(inset, Game.height - Game.softKeyImage.getHeight() - inset, Game.softKeyImage.getWidth() >> 1, Game.softKeyImage.getHeight());
                        graphics.drawImage(Game.softKeyImage, -(Game.softKeyImage.getWidth() >> 1) + inset, Game.height - inset, 36);
                        break;
                    }
                    graphics.setClip(Game.width - (Game.softKeyImage.getWidth() >> 1) - inset, Game.height - Game.softKeyImage.getHeight() - inset,
                            Game.softKeyImage.getWidth() >> 1, Game.softKeyImage.getHeight());
                    graphics.drawImage(Game.softKeyImage, Game.width - inset, Game.height - inset, 40);
                }
                break;
            case 4:
            case 5:
                // The result screens draw a framed background. Rows pair each label with
                // scores[row], placed so the widest label, text 37, and a five-digit value fit
                // centred.
                graphics.setColor(-5460820);
                graphics.fillRect(0, 0, Game.width, Game.height);
                graphics.setColor(-16777216);
                graphics.fillRect(2, 2, Game.width - 4, Game.height - 4);
                switch (Game.gameMode) {
                    case 0:
                        {
                            GameApp.font.setStyle(GameApp.largeStyle);
                            if (Game.level != 3 && Game.level != 7 && Game.level != 11) {
                                scoreLabels = new String[]{GameApp.texts.get(96), GameApp.texts.get(97), GameApp.texts.get(98), GameApp.texts.get(100)};
                            } else {
                                // The boss levels show text 37 instead of text 98 in the third
                                // row.
                                scoreLabels = new String[]{GameApp.texts.get(96), GameApp.texts.get(97), GameApp.texts.get(37), GameApp.texts.get(100)};
                            }
                            int blockHeight = (Game.lineHeight << 1) * scoreLabels.length;
                            int top = Game.height - blockHeight >> 1;
                            int separatorWidth = GameApp.font.stringWidth(" : ");
                            String widestLabel = GameApp.texts.get(37);
                            int labelWidth = GameApp.font.stringWidth(widestLabel);
                            int rowWidth = labelWidth + separatorWidth + GameApp.font.stringWidth("99999");
                            for (byte row = 0; row < scoreLabels.length; row++) {
                                int left = Game.width - rowWidth >> 1;
                                int y = top + row * (Game.lineHeight << 1);
                                int valueX = left + labelWidth + (separatorWidth >> 1);
                                GameApp.font.drawString(graphics, scoreLabels[row], left, y, 20);
                                GameApp.font.drawString(graphics, new StringBuffer(": ").append(scores[row]).toString(), valueX, y, 20);
                            }
                            break;
                        }
                    case 1:
                        {
                            String[] labels = {GameApp.texts.get(97), GameApp.texts.get(98), GameApp.texts.get(100)};
                            int blockHeight = (Game.lineHeight << 1) * labels.length;
                            int top = Game.height - blockHeight >> 1;
                            int separatorWidth = GameApp.font.stringWidth(" : ");
                            String widestLabel = GameApp.texts.get(37);
                            int labelWidth = GameApp.font.stringWidth(widestLabel);
                            int rowWidth = labelWidth + separatorWidth + GameApp.font.stringWidth("99999");
                            for (byte row = 0; row < labels.length; row++) {
                                int left = Game.width - rowWidth >> 1;
                                int y = top + row * (Game.lineHeight << 1);
                                int valueX = left + labelWidth + (separatorWidth >> 1);
                                GameApp.font.drawString(graphics, labels[row], left, y, 20);
                                GameApp.font.drawString(graphics, new StringBuffer(": ").append(scores[row]).toString(), valueX, y, 20);
                            }
                            break;
                        }
                    default:
                        break;
                }
                // In state 4 the soft keys depend on the score board's check of the total.
                if (Game.state == 4) {
                    if (Game.scoreBoard.checkChoice(choiceIndex, Game.gameMode)) {
                        game.paintSoftKeys(39, 53, graphics, true);
                        break;
                    }
                    game.paintSoftKeys(-1, 7, graphics, true);
                    break;
                }
                game.paintSoftKeys(43, -1, graphics, true);
                break;
            case 6:
                Game.scoreBoard.paintTable(graphics);
                break;
            case 7:
            case 8:
                Game.scoreBoard.paintPage(graphics, Game.state);
                break;
            case 10:
                {
                    graphics.setColor(16248798);
                    graphics.fillRect(0, 0, Game.width, Game.height);
                    GameApp.font.setStyle(GameApp.textStyle);
                    String text = GameApp.texts.get(52);
                    GameApp.font.drawString(graphics, text, Game.width >> 1, Game.height >> 1, 17);
                    game.paintSoftKeys(2, 3, graphics, true);
                    break;
                }
            case 11:
                {
                    // State 11, the death text, draws the title image at the top margin and the
                    // text laid out by prepareLevelText below it.
                    graphics.setColor(Game.backgroundColor);
                    graphics.fillRect(0, 0, Game.width, Game.height);
                    int margin = Overlay.margin;
                    graphics.drawImage(titleImage, Game.width >> 1, margin, 17);
                    GameApp.font.setStyle(GameApp.textStyle);
                    GameApp.textBlock.paint(graphics, Overlay.margin, Overlay.textY, 17);
                    game.paintSoftKeys(43, -1, graphics, true);
                    break;
                }
            case 12:
                {
                    graphics.setColor(-16777216);
                    graphics.fillRect(0, 0, Game.width, Game.height);
                    GameApp.font.setStyle(GameApp.textStyle);
                    String text = GameApp.texts.get(50);
                    GameApp.font.drawString(graphics, text, Game.width >> 1, Game.height >> 1, 17);
                    game.paintSoftKeys(2, 3, graphics, true);
                    break;
                }
            case 14:
                paintIntro(graphics);
                break;
            case 15:
                paintBlink(graphics);
                break;
            case 16:
                paintTitle(graphics);
                break;
            default:
                break;
        }
    }

    /** Paints the loading bar and advances the loading step. */
    public void paintLoading(Graphics graphics) {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, Game.width, Game.height);
        // Each loading step is 4 percent, so 25 steps reach 100. Step 10 shows 40 percent.
        loadPercent = Game.loadStep * 100 / 25;
        if (loadPercent >= 100) {
            loadPercent = 100;
        }
        graphics.setColor(16777215);
        // The bar width is Game.width rounded down to hundreds plus 4, so the fill is a whole
        // number of pixels per percent. Width 240 gives a 204-pixel bar and a fill of 40 * 2 = 80
        // pixels at 40 percent.
        int barWidth = Game.width / 100 * 100 + 4;
        int barHeight = 15;
        int barY = Game.height - 2 * barHeight - 10;
        int barX = Game.width - barWidth >> 1;
        int borderColor = 4276545;
        int fillColor = 1907997;
        graphics.setColor(borderColor);
        Draw.fillRoundRect(graphics, barX, barY, barWidth, barHeight, barHeight, barHeight);
        graphics.setColor(fillColor);
        Draw.fillRoundRect(graphics, barX + 1, barY + 1, barWidth - 2, barHeight - 2, barHeight - 2, barHeight - 2);
        graphics.setColor(200, 137, 100);
        Draw.fillRoundRect(graphics, barX + 2, barY + 2, loadPercent * (barWidth / 100), barHeight - 4, barHeight - 4, barHeight - 4);
        // loadStep only advances here, after paintFrame has already run the phase work for the
        // current step. So step 0 and step 1 of phase 2 each run their setup in exactly one frame.
        // Reaching 100% switches to state 9 before layoutLabel runs.
        if (loadPercent < 100) {
            Game.loadStep++;
        } else {
            Game.state = 9;
            layoutLabel();
        }
    }

    /** Runs one frame: loading steps while loading, else update and paint. */
    public void paintFrame(Graphics graphics) {
        // The timer is updated first, so frameTime holds this frame's elapsed time for every mover
        // called below.
        Game.timer.update();
        GameApp.frameTime = Game.timer.getElapsed();
        // The pause menu (state 2) paints the frozen field and the menu without updating. Other
        // states outside loading run paintOverlay, update and paintScreen in that order.
        if (Game.state != 1) {
            if (Game.state != 2) {
                paintOverlay(graphics);
                update();
                paintScreen(graphics);
            } else {
                paintScreen(graphics);
                menu.paint(graphics, currentScreen);
            }
        } else {
            // Loading phase 1 runs one updateScene step per frame, chosen by the step number.
            // Phase 2, a restart, drops the level at step 0, rebuilds it at step 1, and only
            // advances the bar after that.
            if (Game.loadPhase == 1) {
                updateScene();
            } else if (Game.loadPhase == 2) {
                if (Game.loadStep == 0) {
                    prepareLevel();
                } else if (Game.loadStep == 1) {
                    if (Game.gameMode == 0) {
                        resetLevel();
                    } else {
                        initLevel();
                    }
                }
            }
            paintLoading(graphics);
        }
    }

    /**
     * Step 0 of the restart (loading phase 2): drops the level's objects as init() does, but keeps
     * the loaded frames, which phase 2 does not load again. Step 1 builds the level anew.
     */
    public void prepareLevel() {
        // Also clears the player's hit blink and any pending shot marker, so the rebuilt level
        // starts without them.
        dispose();
        hitBlinkTick = 0;
        showMarker = false;
    }

    /** Returns a random number between min and max, both included. */
    public static int randomInRange(int min, int max) {
        // Both ends are included: min 5 and max 10 give nextInt % 6 in -5..5, abs gives 0..5, plus
        // 5 gives 5..10. max must be at least min. max = min always returns min, and max one below
        // min divides by zero, which is what an empty bag passed as size - 1 causes.
        return Math.abs(random.nextInt() % (max + 1 - min)) + min;
    }
}
