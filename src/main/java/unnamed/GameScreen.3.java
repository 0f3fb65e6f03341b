package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.Image;

// This file shows part of the GameScreen class: the level reset and setup, the
// player and enemy spawning, and the checks of player shots against enemies.
// Members used here but declared in other parts of the class:
//   public void layoutBlocks()
//   public void initBoard()
//   public void spawnSprites()
//   public void initLayout()
//   public boolean overlaps(Rect, Rect)
//   public static int randomInRange(int, int)
public class GameScreen extends BaseScreen {
	public GameContext context;
	public int blockColor;
	public SpriteFrame[] effectSprites;
	public Animator frameLoader;
	public Actor player;
	public int bottomMargin;
	public int pendingShots;
	public int maxSpeed;
	public static boolean leftHeld;
	public static boolean rightHeld;
	public static boolean fireHeld;
	public static boolean isDemoMode;
	public static boolean autoFire;
	public Bag effectPlayer;
	public Rect viewport;
	public Animator enemySprite;
	public Animator bulletImage;
	public Animator explosionSprite;
	public Image bulletImage2;
	public Image overlayImage2;
	public boolean cooldownActive;
	public int distance;
	public Actor[] enemies;
	public int[] spriteWidths;
	public int[] spriteHeights;
	public int comboCount;
	public Controller bonus;
	public Rect clipRect;
	public Rect leftBound;
	public Rect rightBound;
	public int barLength;
	public int expBarLength;
	public byte drawMode;
	public int fillIndex;
	public int fillCount;
	public int pressTimer;
	public int cursorMoves;
	public int hintTimer;
	public int type2Kills;
	public int type8Kills;
	public Vector bullets;
	public int comboCount2;
	public int hitCount;
	public int dropCount;
	public int spawnDelayB;
	public int levelTarget;
	public int bonusCount2;
	public int missCount;
	public int bossHits;
	public int escapeCount;
	public int scoreA;
	public int enemySlotCount;
	public boolean isFinished;
	public int chainCount;
	public boolean autoSpawn = true;
	public boolean autoRespawn = true;
	public boolean fireCooldownActive;
	public int hoverIndex;
	public Rect hitBox = new Rect();
	public int extraCounter1;
	public int extraCounter2;

	// =============================================================
	// LEVEL SETUP
	// =============================================================

	/**
	 * Initializes all per-level state, creates the player, sprite pools,
	 * and bullet vector at the start of a new level.
	 */
	public void initLevel() {
		Globals.monsterMode = 0;
		fireCooldownActive = false;
		distance = 0;
		comboCount = 0;
		extraCounter2 = 0;
		bossHits = 0;


		leftHeld = false;
		rightHeld = false;
		isDemoMode = false;
		fireHeld = false;
		autoFire = false;
		cooldownActive = false;
		pendingShots = 0;
		extraCounter1 = 0;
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

		bonus = new Controller();
		bonus.reset();
		clipRect = new Rect();
		leftBound = new Rect();
		rightBound = new Rect();
		// One and a half screen heights, e.g. 320 gives 480.
		missCount = Globals.screenHeight + (Globals.screenHeight >> 1);

		blockColor = 0;

		isFinished = true;

		enemySlotCount = 2;

		bullets = new Vector(5, 5);

		layoutBlocks();

		initBoard();

		// Shot speed depends on the device class
		switch (Globals.deviceClass) {
			case 0:
				maxSpeed = 9;
				break;
			default:
				maxSpeed = 7;
				break;
		}

		fireCooldownActive = false;

		// Must be set before the player's y is computed below; with 0 the player sits flush with
		// the bottom edge.
		bottomMargin = 0;

		// Create the player at the bottom centre of the screen.
		player = new Actor();

		player.type = drawMode;
		player.movement = 4;
		player.state = 0;
		// With screenWidth 240 and a sprite 30 wide, x = 120 - 15 = 105.
		player.bounds.x = (Globals.screenWidth >> 1) - (this.effectSprites[0].width >> 1);
		player.bounds.y = Globals.screenHeight - bottomMargin - this.effectSprites[0].height;
		player.bounds.width = this.effectSprites[0].width;
		player.bounds.height = this.effectSprites[0].height;
		player.speedX = 3;
		player.speedY = 2;
		player.active = true;
		player.effectAnim.setAnimator(bulletImage);
		player.canShoot = true;
		player.health = 5;

		player.lives = 5;
		player.ammo = 12;
		player.shots = new Vector(5, 5);

		// Only draw modes 0, 1 and 2 set up the sprite animation; for other values the new
		// player's spriteAnim is left as the new Actor holds it.
		if ((player.type == 1) || (player.type == 2) || (player.type == 0)) {
			Animator tempAnim = player.spriteAnim.getAnimator();
			if (tempAnim == null) {
				player.spriteAnim.setAnimator(this.frameLoader);
			}

			player.spriteAnim.setSequence(0);
			player.spriteAnim.setFrame(0);
			player.spriteAnim.setX(player.bounds.x);
			player.spriteAnim.setY(player.bounds.y);

		}

		// Integer division: health 5 gives 12, leaving 2 of the 62 pixels unused.
		barLength = 62 / player.health;//ammoBar
		expBarLength = 10;//ExperienceBar
		// The bag holds lane numbers 1 to 4; spawnEnemies draws lanes from it, so it must be
		// filled before spawning.
		effectPlayer = new Bag(4);
		effectPlayer.put((byte) 1);
		effectPlayer.put((byte) 2);
		effectPlayer.put((byte) 3);
		effectPlayer.put((byte) 4);
		Globals.monsterMode = 0;
		// initLevel always builds four slots, whatever enemySlotCount says; resetLevel sizes the
		// array by enemySlotCount instead.
		enemies = new Actor[4];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = new Actor();
		}


		// Must come after the bag and the enemy slots exist, because spawning reads both.
		spawnEnemies();

	}

	/**
	 * Resets all per-level state for a fresh game session. Rebuilds the grid
	 * board, player, sprites, and enemy pool according to the game mode.
	 */
	public void resetLevel() {

		hoverIndex = 0;
		Globals.levelEnded = false;

		fireCooldownActive = false;
		distance = 0;
		comboCount = 0;
		extraCounter2 = 0;
		bossHits = 0;
		leftHeld = false;
		rightHeld = false;
		isDemoMode = false;
		fireHeld = false;
		autoFire = false;
		cooldownActive = false;
		pendingShots = 0;
		extraCounter1 = 0;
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
		isFinished = false;
		bonus = new Controller();
		bonus.reset();
		clipRect = new Rect();
		leftBound = new Rect();
		rightBound = new Rect();
		missCount = Globals.screenHeight + (Globals.screenHeight >> 1);
		blockColor = 0;

		// With a gameMode outside 0 to 11, isFinished stays false and enemySlotCount keeps its
		// previous value.
		switch (Globals.gameMode) {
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

		// In mode 0 isFinished stays false, so the existing bullets Vector is kept, or stays null
		// if none was ever made.
		if (isFinished) {
			bullets = new Vector(5, 5);
		}

		layoutBlocks();

		this.initBoard();

		setupPlayer();

		this.initLayout();

		// setupPlayer must run first, because this divides by player.health. Its modes set health
		// to 4, 6 or 10, giving 15, 10 or 6.
		barLength = 62 / player.health;// ammoBar
		expBarLength = 10;// ExperienceBar

		// Recreate effectPlayer bag and enemy pool
		effectPlayer = new Bag(4);
		effectPlayer.put((byte) 1);
		effectPlayer.put((byte) 2);
		effectPlayer.put((byte) 3);
		effectPlayer.put((byte) 4);

		// Mode slot counts are 1 to 4, which never exceeds the four lanes in the bag.
		enemies = new Actor[enemySlotCount];
		for (int i = 0; i < enemySlotCount; i++) {
			enemies[i] = new Actor();
		}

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

		fireCooldownActive = false;

		bottomMargin = 0;

		player = new Actor();

		player.type = drawMode;
		player.movement = 4;
		player.state = 0;
		player.bounds.x = (Globals.screenWidth >> 1)
				- (this.effectSprites[0].width >> 1);
		player.bounds.y = Globals.screenHeight - bottomMargin
				- this.effectSprites[0].height;
		player.bounds.width = this.effectSprites[0].width;
		player.bounds.height = this.effectSprites[0].height;
		player.speedX = 3;
		player.speedY = 2;
		player.active = true;
		player.effectAnim.setAnimator(bulletImage);

		// Modes 0 and 1 leave ammo, and mode 0 also lives, at the values the new Actor holds.
		switch (Globals.gameMode) {
			case 0:
				player.canShoot = false;
				maxSpeed = 7;
				player.health = 10;
				break;

			case 1:
				player.canShoot = false;
				maxSpeed = 9;
				player.health = 4;
				player.lives = 5;
				break;

			case 2:
				player.canShoot = true;
				maxSpeed = 7;
				player.health = 10;
				player.lives = 0;
				player.ammo = 10;
				break;

			case 3:
				player.canShoot = true;
				maxSpeed = 9;
				player.health = 10;
				player.lives = 5;
				player.ammo = 12;
				break;

			case 4:
				player.lives = 0;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 7;
				player.health = 10;
				break;

			case 5:
			case 6:
			case 8:
				player.lives = 0;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 5;
				player.health = 6;
				break;

			case 7:
				player.lives = 3;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 5;
				player.health = 10;
				player.speedX = 4;
				break;

			case 9:
				player.lives = 0;
				player.ammo = 0;
				player.canShoot = false;
				maxSpeed = 7;
				player.health = 6;
				break;

			case 10:
				player.lives = 2;
				player.ammo = 6;
				player.canShoot = true;
				maxSpeed = 5;
				player.health = 6;
				break;

			case 11:
				player.lives = 5;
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

		if ((player.type == 1) || (player.type == 2)
				|| (player.type == 0)) {
			Animator tempAnim = player.spriteAnim
					.getAnimator();
			if (tempAnim == null) {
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
		if (player.ammo > 0) {
			// At most one shot is fired per call while cooldownActive is false. This method clears
			// the flag only when ammo has run out.
			if (!cooldownActive) {
				hoverIndex++;
				player.ammo--;
				cooldownActive = true;

				Bullet arrow = new Bullet();

				arrow.bounds.width = bulletImage2
						.getWidth();
				arrow.bounds.height = bulletImage2
						.getHeight();

				// Horizontally centred over the player
				arrow.bounds.x = player.bounds.x
						+ (player.bounds.width >> 1)
						+ (overlayImage2.getWidth()
						- bulletImage2.getWidth() >> 1);
				// Placed above the overlay image drawn over the player
				arrow.bounds.y = player.bounds.y - overlayImage2.getHeight()
						- arrow.bounds.height - 5;

				// The byte cast holds, because maxSpeed is only ever set to 5, 7 or 9 here.
				arrow.speed = (byte) maxSpeed;
				player.shots.addElement(arrow);
			}
		} else {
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
			// Walks the shots from the last index down, so removing the shot at j leaves the
			// indices still to visit unchanged.
			for (int j = player.shots.size() - 1; j >= 0; j--) {
				Bullet tempBullet = (Bullet) player.shots.elementAt(j);
				tempBullet.bounds.y -= tempBullet.speed;
				// The shot has just moved up by its speed; once its top edge is above the screen
				// (y below 0) it is removed in the else branch.
				if (tempBullet.bounds.y >= 0) {
					for (int e = enemies.length - 1; e >= 0; e--) {
						// Only enemies in state 0 can be hit; a hit sets state 1 (still alive) or
						// 2 (dying), so a struck enemy ignores further shots until its state is 0
						// again.
						if (enemies[e].active && enemies[e].state == 0) {
							// Only x and y are set here; hitBox keeps whatever width and height it
							// last held.
							hitBox.x = enemies[e].bounds.x + CollisionTuning.offsetX;
							hitBox.y = enemies[e].bounds.y + CollisionTuning.offsetY;
							if (overlaps(tempBullet.bounds, hitBox)) {
								player.shots.removeElementAt(j);
								enemies[e].health--;
								if (enemies[e].health <= 0) {
									enemies[e].nextState = 2;
									// Counted once, at the moment health first reaches zero,
									// because the enemy then leaves state 0.
									recordKill(enemies[e].type);
									// --- Start death animation ---
									enemies[e].state = 2; // Dying
									enemies[e].speedX = 0; // Stop horizontal movement
									enemies[e].speedY = 0; // Stop vertical movement
									Animator tempAnimator = enemies[e].effectAnim.getAnimator();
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
			// Same reverse walk as checkShotsHitEnemiesOffset, so removing the shot at j is safe
			// for the indices still to visit.
			for (int j = player.shots.size() - 1; j >= 0; j--) {

				Bullet tempBullet = (Bullet) player.shots.elementAt(j);
				tempBullet.bounds.y -= tempBullet.speed;
				if (tempBullet.bounds.y >= 0) {
					for (int e = enemies.length - 1; e >= 0; e--) {
						if (enemies[e].active && enemies[e].state == 0) {
							if (overlaps(tempBullet.bounds, enemies[e].bounds)) {
								player.shots.removeElementAt(j);
								enemies[e].health--;
								if (enemies[e].health <= 0) {
									enemies[e].nextState = 2;
									recordKill(enemies[e].type);

									// --- Start death animation ---
									enemies[e].state = 2; // Dying
									enemies[e].speedX = 0; // Stop horizontal movement
									enemies[e].speedY = 0; // Stop vertical movement
									Animator tempAnimator = enemies[e].effectAnim.getAnimator();
									// Types 1 and 10 die with explosionSprite, type 10 in sequence
									// 1 and type 1 in sequence 0; every other type uses
									// bulletImage with sequence 0.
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
				// Types 2, 3, 4, 5 and 8 also add to chainCount; types 0, 6, 7 and 1 do not.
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
		// The same counts as recordKill for types 0, 1, 6 and 7; no other type changes any counter
		// here.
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
	 * mode (Globals.monsterMode) and the enemy type.
	 *
	 * Called when spawning a new enemy into a slot. Sets movement pattern,
	 * speeds, health, lives and the ability flag.
	 *
	 * @param enemyType the enemy type
	 * @param index     the enemy slot in the enemies array
	 */
	public void configureEnemy(int enemyType, int index) {
		// Every type the spawn tables in spawnEnemies can pick for a monster mode has a case here.
		// Any other type keeps the values its slot already held.
		switch (Globals.monsterMode) {

			case 0:

				switch (enemyType) {
					case 0:
						enemies[index].movement = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0; // No horizontal movement at spawn.
						enemies[index].health = 1;
						enemies[index].lives = 1;
						break;

					case 4:
						enemies[index].movement = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 2;
						enemies[index].health = 1;
						enemies[index].lives = 1;
						enemies[index].ability = 1;

						break;

					case 6:
						enemies[index].movement = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].lives = 1;

						break;

					case 7:
						enemies[index].movement = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].lives = 1;

						break;
				}
				break;

			case 1:

				switch (enemyType) {
					case 0:
					case 7:
						enemies[index].movement = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].lives = 1;

						break;

					case 1:
						enemies[index].movement = 3;
						enemies[index].speedY = 2;
						enemies[index].speedX = 0;
						enemies[index].health = 2;
						enemies[index].lives = 2;

						break;

					case 4:
						enemies[index].movement = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 2;
						enemies[index].health = 1;
						enemies[index].lives = 1;
						enemies[index].ability = 1;

						break;

					case 5:
						enemies[index].movement = 3;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].lives = 1;
						enemies[index].canShoot = true;
						enemies[index].shots = new Vector(5, 5);
						enemies[index].ammo = 15;
						enemies[index].ability = 2;
						break;

					case 6:
						enemies[index].movement = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].lives = 1;

						break;
				}
				break;

			case 2:

				switch (enemyType) {
					case 1:
						enemies[index].movement = 3;
						enemies[index].speedY = 2;
						enemies[index].speedX = 0;
						enemies[index].health = 2;
						enemies[index].lives = 2;

						break;

					case 3:
						int circleRange = randomInRange(1, 3);
						enemies[index].movement = (byte) circleRange;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						// Movement 3 is the straight-down pattern, as in the other cases, so it
						// alone gets no horizontal speed.
						if (enemies[index].movement != 3) {

							enemies[index].speedX = 2;
						} else {
							enemies[index].speedX = 0;
						}
						enemies[index].lives = 1;
						enemies[index].health = 1;

						break;

					case 4:
						int spinnerRange = randomInRange(1, 3);
						enemies[index].movement = (byte) spinnerRange;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 2;
						enemies[index].health = 1;
						enemies[index].lives = 1;

						break;

					case 5:
						enemies[index].movement = 1;
						enemies[index].speedY = randomInRange(1, 2);
						enemies[index].speedX = 0;
						enemies[index].health = 1;
						enemies[index].lives = 1;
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
		// The bag is checked once before the loop; every slot filled below takes one lane out of
		// it.
		if (!effectPlayer.isEmpty()) {
			for (int i = 0; i < enemies.length; i++) {
				if (!enemies[i].active) {

					enemies[i].active = true;
					enemies[i].state = 0;

					// Pick the enemy type at random from the set of the current monster mode.
					switch (Globals.monsterMode) {
						case 0: {
							final byte[] ardea = {0, 6, 4, 7};
							int aegithalos = randomInRange(0, ardea.length
									- 1);
							enemies[i].type = ardea[aegithalos];
							break;
						}
						case 1: {
							final byte[] iole = {0, 4, 1, 6,
									7, 5};
							int dysoni = randomInRange(0, iole.length
									- 1);
							enemies[i].type = iole[dysoni];
							break;
						}

						// 4 and 5 appear twice in this table, so each is picked with chance 2/6,
						// while 1 and 3 get 1/6 each.
						case 2: {
							final byte[] limnodromus = {4, 1, 5,
									4, 5, 3};
							int plebeia = randomInRange(0, limnodromus.length
									- 1);
							enemies[i].type = limnodromus[plebeia];
							break;
						}
					}
					// The drawn lane is removed from the bag, so enemies filled from the same bag
					// contents never share a lane.
					int index = randomInRange(0, effectPlayer.size()
							- 1);
					enemies[i].lane = this.effectPlayer
							.valueAt(index);
					this.effectPlayer
							.removeAt(index);

					// Centre the enemy in its lane
					enemies[i].bounds.x = this.viewport.x
							+ ((enemies[i].lane - 1) * this.viewport.width)
							+ ((this.viewport.width >> 1) - (spriteWidths[enemies[i].type] >> 1));
					// Slots start staggered above the screen. With screenHeight 320, slot 0 starts
					// at y -320, slot 1 at -480 and slot 2 at -640.
					enemies[i].bounds.y = -(Globals.screenHeight + (i * (Globals.screenHeight >> 1)));

					// spriteWidths and spriteHeights are indexed by type, so they need an entry
					// for every type the tables above can pick, up to 7.
					enemies[i].bounds.width = spriteWidths[enemies[i].type];
					enemies[i].bounds.height = spriteHeights[enemies[i].type];

					configureEnemy(enemies[i].type, i);

					Animator tempAnimator = enemies[i].spriteAnim
							.getAnimator();
					if (tempAnimator == null) {
						enemies[i].spriteAnim.setAnimator(enemySprite);
					}

					// The enemy animator's sequences are indexed by enemy type.
					enemies[i].spriteAnim.setSequence(enemies[i].type);
					enemies[i].spriteAnim.setFrame(0);
					enemies[i].spriteAnim.setX(enemies[i].bounds.x);
					enemies[i].spriteAnim.setY(enemies[i].bounds.y);
					enemies[i].spriteAnim.setTimer(0);
				}
			}
		}
	}

}
