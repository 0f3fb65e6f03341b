package unnamed;

import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * Screen that loads a stage step by step, lays out its scrolling tiles and releases its frames
 * again. The pause, finish, clear, fail and quit flags are static, so they are shared by every
 * instance.
 */
public class GameScreen extends BaseScreen
{
    public GameApp app;
    public Display display;
    public int loadPercent;
    /**
     * Static, so the layout survives between menu entries; enterMenu rebuilds it only when
     * Display.keepLayout is false.
     */
    public static Layout layout;
    public static int currentState;
    public int nextState;
    public static int menuIndex;
    public Tile[] tiles;
    public int tileCount;
    public Sprite[] tileSprites;
    public int tileWidth;
    public int tileHeight;
    public int tileType;
    public Sprite[][] blockSprites;
    public Sprite[] stripSprites;
    public int colorCount;
    public Road[] roads;
    public int roadCount;
    public int[] blockWidths;
    public int[] blockHeights;
    public int scrollY;
    public int scrollSpeed;
    public Sprite[] effectSprites;
    public Animator effectAnimator;
    public Actor player;
    public int playerX;
    public int playerY;
    public int playerSpeed;
    public static boolean paused;
    public static boolean finished;
    public static boolean cleared;
    public static boolean failed;
    public static boolean quitting;
    public Overlay overlay;
    public Rect laneRect;
    public Sprite[] menuSprites;
    public Animator menuAnimator;
    public Sprite[] hudSprites;
    public Animator hudAnimator;
    public Sprite[] popupSprites;
    public Animator popupAnimator;
    public byte mode;
    public Image backgroundImage;
    public Image titleImage;
    public Image footerImage;
    public boolean imagesLoaded;
    public int frameCounter;
    public int bonus;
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
    public Label[] scoreLabels;
    public Overlay pauseOverlay;
    public Overlay resultOverlay;
    public boolean showResult;
    public Rect leftBorder;
    public Rect rightBorder;
    public int lives;
    public int level;
    public static Image[] digitImages;
    public Image arrowImage;
    public Image starImage;
    public Image frameImage;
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
    public int maxSpeed = 100;
    public boolean boosting;
    public int stepCounter;
    public int stepLimit;
    public int delay = 250;
    public static int difficulty = 0;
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
     * The display is taken from getOwner(), so the cast fails if the owner is not a Display.
     */
    public GameScreen() {
        this.app = GameApp.instance;
        settings.active = true;
        this.display = (Display)this.getOwner();
    }
    
    /**
     * Always clears the five static round flags and the step counter first, so a new entry never
     * inherits a paused, finished, cleared, failed or quitting state. With b false, the stage is
     * copied from Display.selectedStage even when the layout is kept. With b true, only menu state
     * 3 is moved back to 2; every other state is left alone.
     */
    public void enterMenu(final boolean b) {
        GameScreen.paused = false;
        GameScreen.finished = false;
        GameScreen.cleared = false;
        GameScreen.failed = false;
        GameScreen.quitting = false;
        this.stepCounter = 0;
        if (!b) {
            if (!Display.keepLayout) {
                GameScreen.layout = new Layout(this.display);
                // The layout is built on a 7 by 4 grid before state 0 is entered and the menu
                // index is reset to 0.
                GameScreen.layout.setGrid(7, 4);
                this.changeState(0, true);
                GameScreen.menuIndex = 0;
            }
            Display.stage = Display.selectedStage;
        }
        else if (Display.menuState == 3) {
            Display.menuState = 2;
            this.changeState(0, true);
        }
    }
    
    public void onFocusChanged(boolean eb) {
    }
    
    /* runs the loading step selected by Display.loadStep */
    public void updateScene() {
        // Steps 2 and 3 must run in that order: step 2 sets mode and imageSet, and step 3 and step
        // 5 read them. A loadStep outside 1 to 7 does nothing.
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
            // An index error from the menu sprite lookups is only printed, so loading goes on. If
            // it is thrown after menuSprites was assigned, later calls skip the load because
            // menuSprites is no longer null, and menuAnimator may stay null.
            try {
                this.loadMenuFrames();
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                System.out.println("ArrayEx");
            }
        }
        else if (Display.loadStep == 5) {
            this.loadLevelImages(this.imageSet);
        }
        else if (Display.loadStep == 6) {
            this.loadGameAssets();
        }
        else if (Display.loadStep == 7) {
            // Game mode 0 starts a stage; any other game mode starts a level.
            if (Display.gameMode == 0) {
                this.initStage();
            }
            else {
                this.initLevel();
            }
        }
    }
    
    /**
     * Stage frames are released before menu frames, which also drops the cursor frames, and then
     * the remaining asset groups.
     */
    public void unloadScene() {
        this.releaseStageFrames();
        this.releaseMenuFrames();
        this.unloadMenuAssets();
        this.releaseSecondaryAssets();
        this.unloadPromptAssets();
    }
    
    /**
     * Difficulty maps to the image set as 0 to 1, 1 to 0, and anything else to 2. That value is
     * only used by loading step 5.
     */
    public void updateStageState() {
        if (difficulty == 0) {
            this.imageSet = 1;
        }
        else if (difficulty == 1) {
            this.imageSet = 0;
        }
        else {
            this.imageSet = 2;
        }
        // Stages 0 to 3 use mode 0, stages 4 to 6 use mode 1, stages 8 to 10 use mode 2, and
        // stages 7 and 11 use mode 3. Only stage 8 sets specialStage. A stage outside 0 to 11
        // leaves both mode and specialStage as they were.
        if (Display.gameMode == 0) {
            switch (Display.stage) {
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
            // In the secondary game mode, stages 0, 1 and 2 map directly to modes 0, 1 and 2.
            // Other values leave mode and specialStage unchanged.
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
    
    /**
     * For most stages the sprites are loaded only when menuSprites is null, so moving to a stage
     * with a different set needs releaseMenuFrames first, or the old frames are kept. The
     * nine-slot size arrays fill only slots 0 to 7, so slot 8 stays 0.
     */
    public void loadMenuFrames() {
        if (Display.gameMode == 0) {
            switch (Display.stage) {
                case 0:
                case 1:
                case 2:
                case 3: {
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
                        // Slot 5 takes the same size as slot 4 (sprite 4). Slots 6 and 7 take
                        // sprites 9 and 10, so the loaded set must hold at least 11 frames.
                        this.menuFrameWidths[5] = this.menuSprites[4].width;
                        this.menuFrameHeights[5] = this.menuSprites[4].height;
                        this.menuFrameWidths[6] = this.menuSprites[9].width;
                        this.menuFrameHeights[6] = this.menuSprites[9].height;
                        this.menuFrameWidths[7] = this.menuSprites[10].width;
                        this.menuFrameHeights[7] = this.menuSprites[10].height;
                        this.menuAnimator = Assets.loadAnimator(9216);
                        this.menuAnimator.setFrames(this.menuSprites);
                        return;
                    }
                    break;
                }
                case 4:
                case 5:
                case 6: {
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
                        // In this set, slots 4 and 5 both come from sprite 6, and slots 6 and 7
                        // from sprites 8 and 9. The set must hold at least 10 frames.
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
                	// Here the sprites and the animator are checked separately. The one-slot size
                	// arrays are rebuilt on every call, even when nothing new was loaded.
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
                        // goalWidth follows the width of the first frame of this set.
                        this.goalWidth=this.menuFrameWidths[0];
                   
                    break;
                }
                // Stages 8 to 10 reuse the same frame set and slot mapping as stages 4 to 6.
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
                	if (this.menuSprites == null)
	            	{
	            		this.menuSprites=Assets.loadSprites(31745);
	            	}
	            	if(this.menuAnimator==null)
	            	{
	            		this.menuAnimator= Assets.loadAnimator(31744);
	            		this.menuAnimator.setFrames(this.menuSprites);
	                    }
	            		// For this stage the single slot holds the CollisionTuning offsets, not a
	            		// sprite size.
	            		this.menuFrameWidths = new int[1];
	                    this.menuFrameHeights = new int[1];
	                    this.menuFrameWidths[0] = CollisionTuning.offsetX;
	                    this.menuFrameHeights[0] = CollisionTuning.offsetY;
	                    break;
                }
            }
        }
        else {
            // Secondary stage 0 uses the same set as stages 0 to 3; stages 1 and 2 use the same
            // set as stages 4 to 6.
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
        if (this.menuAnimator != null) {
            this.menuAnimator = null;
        }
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
    
    /**
     * Must run after updateStageState, because it branches on mode. Assets.finishLoading is called
     * even when mode is outside 0 to 3.
     */
    public void loadStageFrames() {
        switch (this.mode) {
            case 0: {
                // The block array is only allocated when null, and colorCount is taken from its
                // length. The array must therefore be released with releaseStageFrames before
                // going from a four-colour mode to mode 0, or slots 4 to 7 do not exist.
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
                this.colorCount = this.blockSprites.length;
                this.blockWidths = new int[this.colorCount];
                this.blockHeights = new int[this.colorCount];
                // Each colour's block size comes from frame 0 of that colour's set.
                for (int i = 0; i < this.colorCount; ++i) {
                    this.blockWidths[i] = this.blockSprites[i][0].width;
                    this.blockHeights[i] = this.blockSprites[i][0].height;
                }
                this.tileSprites = Assets.loadSprites(10240);
                this.tileWidth = this.tileSprites[0].width;
                this.tileHeight = this.tileSprites[0].height;
                this.edgeSprites = Assets.loadSprites(24576);
                this.edgeSpriteCount = this.edgeSprites.length;
                Display.primaryColor = -5460820;
                Display.secondaryColor = -16777216;
                // The shared sprite set is replaced on every stage load in every mode.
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
                // Mode 3 loads strips instead of tiles, blocks and edges. colorCount is the strip
                // frame count, and the tile size is the first strip's size.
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
        Assets.finishLoading();
    }
    
    public void releaseStageFrames() {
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
        // Every block slot must hold an array here, or reading its length fails. All branches that
        // allocate the array fill every slot.
        if (this.blockSprites != null) {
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
    }
    
  /* Lays out the background tiles, the lane rectangle and the left and right borders */
    public void layoutBlocks() {
        switch (this.mode) {
            case 0:
            case 1:
            case 2: {
                // Covers the screen plus spare rows for scrolling: two rows when the height
                // divides evenly, three otherwise. For example, a height of 320 with 64-pixel
                // tiles gives 5 + 2 = 7 tiles, and a height of 330 gives 5 + 3 = 8. tileHeight
                // must be non-zero, so stage frames must already be loaded.
                if (Display.screenHeight % this.tileHeight == 0) {
                    this.tileCount = Display.screenHeight / this.tileHeight + 2;
                }
                else {
                    this.tileCount = Display.screenHeight / this.tileHeight + 3;
                }
                this.tiles = new Tile[this.tileCount];
                for (int i = 0; i < this.tileCount; ++i) {
                    (this.tiles[i] = new Tile()).type = this.tileType;
                    // Tiles are centred horizontally; the shifts halve the widths.
                    this.tiles[i].bounds.x = (Display.screenWidth >> 1) - (this.tileWidth >> 1);
                    // Tile 0 sits flush with the bottom edge, and each later tile stacks one tile
                    // height higher. For example, with a height of 320 and 64-pixel tiles, tile 0
                    // is at y 256 and tile 6 is at y -128, above the screen.
                    this.tiles[i].bounds.y = Display.screenHeight - this.tileHeight - this.tileHeight * i;
                    this.tiles[i].bounds.width = this.tileWidth;
                    this.tiles[i].bounds.height = this.tileHeight;
                }
                if (this.mode == 1) {
                    this.laneRect = new Rect();
                    // In mode 1, the lane starts 13 pixels inside the tile and its width is a
                    // quarter of what remains after 13 pixels on each side. For example, a tile
                    // width of 226 gives (226 - 26) / 4 = 50.
                    this.laneRect.x = this.tiles[0].bounds.x + 13;
                    this.laneRect.y = 0;
                    this.laneRect.width = (this.tileWidth - 26) / 4;
                    this.laneRect.height = Display.screenHeight;
                    // leftBorder and rightBorder are not created here, so they must already exist
                    // before layout.
                    this.leftBorder.x = 0;
                    this.leftBorder.y = 0;
                    this.leftBorder.width = this.laneRect.x;
                    this.leftBorder.height = Display.screenHeight;
                    // The right border mirrors the left one, with the same width measured from the
                    // right screen edge.
                    this.rightBorder.x = Display.screenWidth - this.leftBorder.width;
                    this.rightBorder.y = 0;
                    this.rightBorder.width = this.leftBorder.width;
                    this.rightBorder.height = Display.screenHeight;
                    break;
                }
                this.laneRect = new Rect();
                // In modes 0 and 2, the lane starts at the tile's left edge and is a quarter of
                // the tile width wide.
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
            // Mode 3 builds no lane rectangle and uses fixed 5-pixel borders on both sides. The
            // tile size here comes from the strip frames.
            case 3: {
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
    }
    
    /**
     * Every tile slot must be non-null, because each one is released before it is dropped.
     * layoutBlocks always fills every slot.
     */
    public void releaseBlocks() {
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
    }

	public void onReset() {
	}
}
