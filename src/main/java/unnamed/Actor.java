package unnamed;

import java.util.Vector;

/**
 * The player or one enemy slot: rectangle, movement, hit points, shots and its two
 * animations (body and death/hit effect). The second names of bounds and of the two
 * animations are the same objects.
 */
public class Actor {
    /** Slot in use; false after new and after reset(). */
    public boolean active;
    public final Rect bounds = new Rect();
    public final Rect rect = bounds;
    /** Enemy type 0..10 (for the player: its image set). */
    public byte type;
    /** 0 normal, 1 hit, 2 dying. */
    public int state;
    /** Movement: 1 left, 2 right, 3 straight down (the player starts at 4). */
    public byte direction;
    public int speedX;
    public int speedY;
    /** Hit points. */
    public int health;
    /** Armour points of the player; damage dealt by an enemy. */
    public int armor;
    /** Shots left. */
    public int ammo;
    public boolean canShoot;
    /** Own shots (Bullets), or null. */
    public Vector shots;
    /** 1 rammed the player, 2 shot by the player, 3 crashed into an enemy. */
    public int deathCause;
    /** Item dropped on death. */
    public int pattern;
    /** Lane 1..4. */
    public byte lane;
    /** On screen: moves, fires, is drawn and collides. */
    public boolean engaged;
    /** Time in ms in state 1, and since the last shot. */
    public int hitTimer;
    public int shootTimer;
    public int blinkCounter;
    public boolean halted;

    /** Body animation. */
    public final SpriteAnim animation = new SpriteAnim();
    public final SpriteAnim spriteAnim = animation, anim = animation, frontAnim = animation,
            sprite = animation;
    /** Death/hit animation. */
    public final SpriteAnim effectSprite = new SpriteAnim();
    public final SpriteAnim effectAnim = effectSprite, deathAnim = effectSprite,
            deathAnimation = effectSprite, explosion = effectSprite;

    /** Values the level spawner writes before they are copied into the fields above. */
    public byte moveMode;
    public int speed;
    public int score;
    public int hits;
    public int fireDelay;
    public int timer;
    public boolean shoots;
    public boolean hidden;

    /**
     * Recycles the slot: inactive, normal state, not engaged, shots emptied, timers 0.
     * The shots Vector itself is kept, because the enemy updaters read shots.size() right
     * after reset() in the same pass. The animations and their data are kept.
     */
    public void reset() {
        active = false;
        state = 0;
        engaged = false;
        deathCause = 0;
        hitTimer = 0;
        shootTimer = 0;
        blinkCounter = 0;
        canShoot = false;
        ammo = 0;
        if (shots != null) {
            shots.removeAllElements();
        }
        pattern = 0;
        halted = false;
        moveMode = 0;
        speed = 0;
        score = 0;
        hits = 0;
        fireDelay = 0;
        timer = 0;
        shoots = false;
        hidden = false;
    }

    /** Drops the shots and the animation data before the slot is discarded. */
    public void release() {
        if (shots != null) {
            shots.removeAllElements();
            shots = null;
        }
        animation.setAnimator(null);
        effectSprite.setAnimator(null);
        active = false;
    }
}
